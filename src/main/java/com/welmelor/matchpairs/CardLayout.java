/*
 * Holds per-card geometry in public fields: a cell size, a centre point, a flipped flag, a font
 * size and several rectangles. The constructor sets only the controller reference, so the point
 * and rectangles stay null and the numbers stay zero until they are assigned.
 */
package com.welmelor.matchpairs;

import android.graphics.PointF;
import android.graphics.RectF;

public final class CardLayout {

	public float cellWidth = 0;
	public float cellHeight = 0;
	public PointF center;
	public RectF bounds;
	public RectF insets;
	public RectF imageBounds;
	public RectF labelBounds;
	public boolean flipped = false;
	public RectF startRect = null;
	public RectF endRect = null;
	public RectF pressedRect = null;
	public RectF hoverRect = null;
	public RectF shadowRect = null;		
	public RectF outlineBounds;
	public float fontSize = 0.0F;
	MatchPairsGameController game = null;

	CardLayout(MatchPairsGameController game) {
		this.game = game;
	}
}
