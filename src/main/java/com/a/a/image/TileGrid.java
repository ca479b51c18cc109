/*
 * Keeps a fixed pool of tiles, each with an id, bounds, type and state, draws them onto a Canvas
 * and turns touch sequences into click messages. init must run first: it allocates the pool, reads
 * the theme colors and builds the paints, after which addTextCell and addImageCell claim slots
 * whose id is 0. onTouchEvent records the pressed tile's id and the latest finger position through
 * synchronized accessors, and draw reads a snapshot of both to show the hovered tile pushed in.
 * Releasing over the tile that was pressed sends a Message with what 1 and arg1 set to the tile
 * id.
 */
package com.a.a.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.drasator.dialogs.ThemeColors;

// TileGrid - draws a grid of text and image tiles, hit-tests them and reports
// clicks through a Handler.

public final class TileGrid {


  /////////////////////////////////////////////////////////////////////////////
  // Private constants
  /////////////////////////////////////////////////////////////////////////////

  // Tile is not drawn and cannot be touched
  private static final int TILE_STATE_HIDDEN = 0;

  /**
   * Drawn with the pressed colors or a grey tint and ignored by hitTest; pressCell moves tiles
   * here.
   */
  private static final int TILE_STATE_INACTIVE = 1;

  /**
   * Default for claimed tiles and the only state hitTest accepts, so only these tiles can start or
   * finish a click.
   */
  private static final int TILE_STATE_NORMAL = 3;

  /**
   * draw assigns this to its local state for the tile under an active press; it selects the
   * pressed image, the hover colors and the pushed-down offset.
   */
  private static final int TILE_STATE_PRESSED = 4;

  // Centered text in a rounded box
  private static final int CELL_TYPE_TEXT = 0;

  // Centered, underlined text without a box
  private static final int CELL_TYPE_UNDERLINED = 3;

  /**
   * Drawn as the cell's own bitmap with an optional rounded shadow and no text.
   */
  private static final int CELL_TYPE_IMAGE = 4;

  /////////////////////////////////////////////////////////////////////////////
  // Private member variables
  /////////////////////////////////////////////////////////////////////////////

  private Context context = null;

  /**
   * Fixed-size pool sized by init; a slot whose id is 0 counts as free.
   */
  private Cell cells[] = null;

  private int cellCountHint = 0;

  /**
   * draw and onTouchEvent do nothing until init sets this.
   */
  private boolean initialized = false;

  /**
   * Shared by all bitmap drawing; draw sets a color filter on it for inactive tiles and clears it
   * straight after, so the filter does not reach the next tile.
   */
  private Paint bitmapPaint = null;

  /**
   * Stroked text drawn beneath labelPaint's filled text to outline labels on bitmap-backed text
   * tiles; its font metrics also feed baselineOffset.
   */
  private Paint outlinePaint = null;
  
  private Paint labelPaint = null;
  
  /**
   * Half of descent plus ascent; ascent is negative, so subtracting this from a center y moves the
   * baseline down to center the glyphs, e.g. ascent -20 and descent 6 give -7 and a baseline 7 px
   * below center.
   */
  private float baselineOffset = 0;

  /**
   * When set, text tiles draw this bitmap (or pressedImage in the pressed state) instead of a
   * vector box; addTextCell makes per-cell scaled copies when sizes differ.
   */
  private Bitmap normalImage = null;

  private Bitmap pressedImage = null;

  /**
   * Image tiles get a rounded shadow rectangle behind them only while this is true.
   */
  private boolean shadowEnabled = false;

  /**
   * Corner radius of image-tile shadows, which also reach a third of this past each edge; the
   * vector branch in draw uses its own local radius instead.
   */
  private float cornerRadius = 0;

  private Paint borderPaint = null;

  /**
   * Fill of the image-tile shadow; pressedShadowPaint replaces it on the hovered tile when
   * non-null.
   */
  private Paint shadowFillPaint = null;

  private Paint pressedShadowPaint = null;

  /**
   * All of these colors are read from the theme in init; draw reads every one but frameColor again
   * each frame, so later changes take effect, while frameColor is copied into pressedOutlinePaint
   * once.
   */
  public int frameColor = 0;

  /**
   * The normal pair colors NORMAL text boxes, the pressed pair colors INACTIVE ones and the hover
   * pair colors the tile under an active press.
   */
  public int normalStrokeColor = 0;

  public int normalFillColor = 0;

  public int pressedStrokeColor = 0;

  public int pressedFillColor = 0;
  
  public int hoverStrokeColor = 0;

  public int hoverFillColor = 0;

  /**
   * Text is drawn in this color and then in normalShadowTextColor one pixel up and left; inactive
   * tiles use pressedTextColor alone.
   */
  public int normalTextColor = 0;

  public int normalShadowTextColor = 0;
  
  public int pressedTextColor = 0;
  
  private Paint fillPaint;

  private Paint strokePaint;
  
  /**
   * Shared by every vector text tile; draw sets its alignment and color before each use and resets
   * underline afterwards, so settings do not carry over between tiles.
   */
  private Paint textPaint;
  
  /**
   * Draws the offset drop-shadow outline of NORMAL vector boxes in frameColor.
   */
  private Paint pressedOutlinePaint;
  
  /**
   * Reused for image-tile shadow rectangles so draw does not allocate one per tile.
   */
  private RectF scratchRect = new RectF();

  /**
   * Id of the tile the current press began on, 0 when no press is active; read and written only
   * through the synchronized accessors below.
   */
  private int pressedId = 0;
  
  /**
   * Last down or move position; getTouchPoint hands out copies.
   */
  private PointF touchPoint = new PointF();

  /////////////////////////////////////////////////////////////////////////////
  // Private methods for managing cells
  /////////////////////////////////////////////////////////////////////////////

  private int findFreeCell() {
    // Returns the index of the first slot with id 0, or -1 when the pool is full or init has not
    // run.
    int index = -1;

    if (cells != null) {
      for (int i = 0; i < cells.length; ++i) {
        if (cells[i].id == 0) {
          index = i;
          break;
        }
      }
    }

    return index;
  }

  private int hitTest(float x, float y) {
    // Returns the id of the first claimed NORMAL tile containing the point, or 0; where tiles
    // overlap, the lower slot index wins, and HIDDEN or INACTIVE tiles never match.
    int id = 0;

    if (cells != null) {
      for (int i = 0; i < cells.length; ++i) {
        if (cells[i].id != 0 && cells[i].state == TILE_STATE_NORMAL) {
          if (cells[i].bounds.contains(x, y)) {
            id = cells[i].id;
            break;
          }
        }
      }
    }

    return id;
  }

  /////////////////////////////////////////////////////////////////////////////
  // Public API
  /////////////////////////////////////////////////////////////////////////////

  public final void pressCell(int cellId) {
    // Marks the first tile with this id INACTIVE, greying it and removing it from hit-testing; an
    // unknown id does nothing, while 0 matches the first free slot.
    Cell cell = null;

    if (cells != null) {
      for (int i = 0; i < cells.length; ++i) {
        if (cells[i].id == cellId) {
          cell = cells[i];
          break;
        }
      }
    }

    if (cell != null) {
      cell.state = TILE_STATE_INACTIVE;
    }
  }

  /**
   * Must run before setTypeface, the add methods, draw and onTouchEvent, since it creates the pool
   * and every paint; calling it again replaces all cells with empty ones.
   */
  public final void init(Context newContext, int maxCells, int themeId) {
    context = newContext;

    // Each slot gets an empty Cell with id 0 so findFreeCell and draw never meet a null entry.
    cells = new Cell[maxCells];

    for (int i = 0; i < cells.length; ++i) {
      cells[i] = new Cell();
    }

    frameColor = ThemeColors.getThemeColor(themeId, 1);
    normalStrokeColor = ThemeColors.getThemeColor(themeId, 2);
    normalFillColor = ThemeColors.getThemeColor(themeId, 3);
    pressedStrokeColor = ThemeColors.getThemeColor(themeId, 4);
    pressedFillColor = ThemeColors.getThemeColor(themeId, 5);
    hoverStrokeColor = ThemeColors.getThemeColor(themeId, 6);
    hoverFillColor = ThemeColors.getThemeColor(themeId, 7);
    normalTextColor = ThemeColors.getThemeColor(themeId, 8);
    normalShadowTextColor = ThemeColors.getThemeColor(themeId, 9);
    pressedTextColor = ThemeColors.getThemeColor(themeId, 10);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setDither(true);

    outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    outlinePaint.setDither(true);
    outlinePaint.setColor(0xaa202020);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(5);
    outlinePaint.setTextAlign(Paint.Align.CENTER);

    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setDither(true);
    labelPaint.setColor(0xffc5f2ff);
    labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
    labelPaint.setTextAlign(Paint.Align.CENTER);

    // Computed at the default text size here and again in setTypeface once the real size is known.
    baselineOffset = (outlinePaint.descent() + outlinePaint.ascent()) / 2;

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setDither(true);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setDither(true);
    textPaint.setTextAlign(Paint.Align.CENTER);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    
    pressedOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    pressedOutlinePaint.setDither(true);
    pressedOutlinePaint.setStyle(Paint.Style.STROKE);
    // frameColor is copied now, so assigning the public field after init does not recolor the drop
    // shadow.
    pressedOutlinePaint.setColor(frameColor);
    
    initialized = true;
  }

  /**
   * Needs init first because the paints are created there; baselineOffset is recomputed because it
   * depends on the text size.
   */
  public final void setTypeface(Typeface newTypeface, float newTextSize) {
    outlinePaint.setTypeface(newTypeface);
    outlinePaint.setTextSize(newTextSize);

    labelPaint.setTypeface(newTypeface);
    labelPaint.setTextSize(newTextSize);

    textPaint.setTypeface(newTypeface);
    textPaint.setTextSize(newTextSize);
    
    baselineOffset = (outlinePaint.descent() + outlinePaint.ascent()) / 2;
  }

  public final Cell addTextCell(int id, RectF bounds, String text) {
    // Claims the first free slot and returns its Cell, or null when none is free; bounds is stored
    // by reference, so later edits to that RectF move the tile.
    Cell cell = null;

    int index = findFreeCell();

    if (index != -1) {
      cell = cells[index];
      cell.id = id;
      cell.bounds = bounds;
      cell.type = CELL_TYPE_TEXT;
      cell.text = text;
      
      // Sizes are compared as float against int, so a fractional bounds size always rescales, e.g.
      // a 120.5 px wide tile gets a 120 px copy because the cast truncates; this path needs
      // pressedImage whenever normalImage is set.
      if (normalImage != null) {
        if (normalImage.getWidth() != bounds.width() || normalImage.getHeight() != bounds.height()) {
          cell.scaledNormalImage = Bitmap.createScaledBitmap(normalImage, (int) bounds.width(), (int) bounds.height(), true);
          cell.scaledPressedImage = Bitmap.createScaledBitmap(pressedImage, (int) bounds.width(), (int) bounds.height(), true);
        }
      }
    }

    return cell;
  }

  public final Cell addImageCell(int id, RectF bounds, Bitmap image) {
    // Claims a slot like addTextCell; a differently sized image is replaced by a copy scaled to
    // the truncated bounds, and a null image leaves a tile that draws only its shadow.
    Cell cell = null;

    int index = findFreeCell();

    if (index != -1) {
      cell = cells[index];
      cell.id = id;
      cell.bounds = bounds;
      cell.type = CELL_TYPE_IMAGE;
      cell.image = image;
      
      if (image != null) {
        if (image.getWidth() != bounds.width() || image.getHeight() != bounds.height()) {
          cell.image = Bitmap.createScaledBitmap(image, (int) bounds.width(), (int) bounds.height(), true);
        }
      }
    }

    return cell;
  }

  public final void draw(Canvas canvas) {
    if (initialized && cells != null) {
      // Snapshot once per frame so every tile is judged against the same press and position.
      int currentPressedId = getPressedId();
      PointF currentTouchPoint = getTouchPoint();
      
      for (int i = 0; i < cells.length; ++i) {
        Cell cell = cells[i];
        boolean ignoreSelectorType = (cell.type == CELL_TYPE_IMAGE);        
        // Only the pressed tile counts as hovered, and only while the finger stays inside it, so
        // sliding off redraws it normally; since the id must be positive, free slots never hover.
        boolean cellHovered = (currentPressedId > 0 && currentPressedId == cell.id && cell.bounds.contains(currentTouchPoint.x, currentTouchPoint.y));
        int state = cell.state;

        if (ignoreSelectorType) {
          // Just draw images!

          if (cell.state == TILE_STATE_HIDDEN) {
            // Skip hidden cells
          } else {
            float offset = 0.0f;
            
            if (cellHovered) {
              offset = 4.0f;
            }
            
            // Draw the shadow
            if (shadowEnabled) {
              // The shadow grows by a third of cornerRadius on every side, e.g. a radius of 12
              // adds 4 px, and a hovered tile's shadow shifts with it by 4 px.
              float insetBy = cornerRadius * 0.33f;
              scratchRect.set(cell.bounds);
              scratchRect.left -= insetBy;
              scratchRect.right += insetBy;
              scratchRect.top -= insetBy;
              scratchRect.bottom += insetBy;
              
              // Offset based on hover
              if (cellHovered) {
                scratchRect.offset(offset, offset);
              }
              
              if (shadowFillPaint != null) {
                canvas.drawRoundRect(scratchRect, cornerRadius, cornerRadius, ((cellHovered && pressedShadowPaint != null) ? pressedShadowPaint : shadowFillPaint));
              }

              if (borderPaint != null) {
                canvas.drawRoundRect(scratchRect, cornerRadius, cornerRadius, borderPaint);
              }
            }
            
            if (cell.image != null) {
              canvas.drawBitmap(cell.image, cell.bounds.left + offset, cell.bounds.top + offset, bitmapPaint);
            }
          }
        } else {
          Bitmap bitmap = null;
          
          // Per-cell scaled copies take priority over the shared images; this first pick only
          // decides between the bitmap path and the vector path.
          if (cell.scaledNormalImage != null) {
            bitmap = (state == TILE_STATE_PRESSED ? cell.scaledPressedImage : cell.scaledNormalImage);
          } else {
            bitmap = (state == TILE_STATE_PRESSED ? pressedImage : normalImage);
          }
          
          if (bitmap != null) {
            // Hovered or pressed, use pressed state values.
            if (cellHovered) {
              // Promotion happens after the path choice, so hovering never switches a tile between
              // the two paths.
              state = TILE_STATE_PRESSED;
            }            
              
            if (state != TILE_STATE_HIDDEN) {
              if (cell.scaledNormalImage != null) {
                // Picked again so the promoted state shows the pressed image.
                bitmap = (state == TILE_STATE_PRESSED ? cell.scaledPressedImage : cell.scaledNormalImage); 
              } else {
                bitmap = (state == TILE_STATE_PRESSED ? pressedImage : normalImage);
              }
              
              if (bitmap != null) {
                if (state == TILE_STATE_INACTIVE) {
                  // The filter wraps only this one drawBitmap because bitmapPaint is shared by
                  // every tile.
                  bitmapPaint.setColorFilter(new PorterDuffColorFilter(0x80808080, PorterDuff.Mode.SRC_ATOP));
                }
                
                canvas.drawBitmap(bitmap, cell.bounds.left, cell.bounds.top, bitmapPaint);
                
                if (state == TILE_STATE_INACTIVE) {
                  bitmapPaint.setColorFilter(null);
                }
              }

              float x = cell.bounds.centerX();
              float y = cell.bounds.centerY() - baselineOffset;
    
              if (state == TILE_STATE_PRESSED) {
                x += 2;
                y += 2;
              }

              if (state == TILE_STATE_INACTIVE) {
                String text = cell.text;

                // Inactive labels use a fixed color without the outline, and labelPaint's color is
                // restored afterwards.
                int savedTextColor = labelPaint.getColor();
                labelPaint.setColor(0xff909090);
                canvas.drawText(text, x, y, labelPaint);
                labelPaint.setColor(savedTextColor);
              } else {
                String text = cell.text;

                canvas.drawText(text, x, y, outlinePaint);
                canvas.drawText(text, x, y, labelPaint);
              }
            }
          } else {
            // Hovered or pressed, use pressed state values.
            if (cellHovered) {
              state = TILE_STATE_PRESSED;
            }            
              
            RectF bounds = cell.bounds;
            int type = cell.type;            

            // The bounds check also skips unclaimed slots, whose bounds are null.
            if (state != TILE_STATE_HIDDEN && bounds != null) {
              // A tenth of the tile height, with shadow and push offsets a quarter of that, e.g.
              // height 80 gives radius 8 and a 2 px offset.
              float cornerRadius = bounds.height() / 10.0f;
              int newStrokeColor = normalStrokeColor;
              int newFillColor = normalFillColor;
  
              if (state == TILE_STATE_INACTIVE) {
                newStrokeColor = pressedStrokeColor;
                newFillColor = pressedFillColor;
              } else if (state == TILE_STATE_PRESSED) {
                newStrokeColor = hoverStrokeColor;
                newFillColor = hoverFillColor;
              }
  
              strokePaint.setColor(newStrokeColor);
              fillPaint.setColor(newFillColor);
  
              // Underlined tiles draw only their text, without any box.
              if (type != CELL_TYPE_UNDERLINED) {
                if (state == TILE_STATE_INACTIVE) {
                  canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                  canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
                } else if (state == TILE_STATE_NORMAL) {
                  // Draw the shadow, then the button
                  RectF shadowRect = new RectF(bounds);
                  // The offset outline in frameColor shows below and right of the box drawn next,
                  // acting as a drop shadow.
                  shadowRect.offset(cornerRadius / 4.0f, cornerRadius / 4.0f);
                  canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, pressedOutlinePaint);
                  canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                  canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
                } else if (state == TILE_STATE_PRESSED) {
                  // Push the button down a bit
                  RectF pushedRect = new RectF(bounds);
                  // The hovered box is drawn where the shadow sits, so it looks pushed down into
                  // it.
                  pushedRect.offset(cornerRadius / 4.0f, cornerRadius / 4.0f);
                  canvas.drawRoundRect(pushedRect, cornerRadius, cornerRadius, fillPaint);
                  canvas.drawRoundRect(pushedRect, cornerRadius, cornerRadius, strokePaint);
                }
              }
    
              Paint currentPaint = textPaint;
              
              float x = bounds.centerX();
              // Centered with textPaint's own current metrics rather than baselineOffset.
              float y = bounds.centerY() - (currentPaint.descent() + currentPaint.ascent()) / 2.0f;
    
              // Push the text down and to the right
              if (state == TILE_STATE_PRESSED) {
                x += cornerRadius / 4.0f;
                y += cornerRadius / 4.0f;
              }
    
              // Any type value other than these two falls to the left-aligned case, which starts
              // the text two corner radii in from the left edge.
              if (type == CELL_TYPE_TEXT) {
                currentPaint.setTextAlign(Paint.Align.CENTER);
              } else if (type == CELL_TYPE_UNDERLINED) {
                currentPaint.setUnderlineText(true);
                currentPaint.setTextAlign(Paint.Align.CENTER);
              } else {
                // Align left
                currentPaint.setTextAlign(Paint.Align.LEFT);
                // Bump in by 2 x corner radius
                x = bounds.left + 2 * cornerRadius;
              }
              
              // Inactive text is drawn once; other states draw the main color and then the shadow
              // color one pixel up and left on top of it.
              if (state == TILE_STATE_INACTIVE) {
                currentPaint.setColor(pressedTextColor);
                canvas.drawText(cell.text, x, y, currentPaint);
              } else {
                currentPaint.setColor(normalTextColor);
                canvas.drawText(cell.text, x, y, currentPaint);
                
                // Shadow
                currentPaint.setColor(normalShadowTextColor);
                canvas.drawText(cell.text, x - 1, y - 1, currentPaint);
              }
              
              if (type == CELL_TYPE_UNDERLINED) {
                // Reset because textPaint is shared with later tiles; alignment and color need no
                // reset since they are set before every use.
                currentPaint.setUnderlineText(false);
              }
            }
          }
        }
      }
    }
  }

  private synchronized int getPressedId() {
    return pressedId;
  }

  private synchronized void setPressedId(int newPressedId) {
    pressedId = newPressedId;
  }

  private synchronized PointF getTouchPoint() {
    // A copy, so draw works from coordinates that a later setTouchPoint cannot change mid-frame.
    return new PointF(touchPoint.x, touchPoint.y);
  }

  private synchronized void setTouchPoint(float x, float y) {
    touchPoint.x = x;
    touchPoint.y = y;
  }
  
  /**
   * Returns true while the event belongs to a press that began on a tile, so the caller can treat
   * it as handled; before init every event returns false.
   */
  public final boolean onTouchEvent(MotionEvent event, Handler messageHandler) {
    boolean consumed = false;
    
    if (initialized && cells != null) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        // See if pressed on a tile
        float x = event.getX();
        float y = event.getY();

        int id = hitTest(x, y);

        // A down that misses every NORMAL tile clears the press, so the following moves and the up
        // are ignored.
        if (id > 0) {
          // Set the pressed id
          setPressedId(id);
          setTouchPoint(x, y);
          consumed = true;
        } else {
          // Set the pressed id to 0
          setPressedId(0);
          consumed = false;
        }
      } else if (event.getAction() == MotionEvent.ACTION_MOVE && getPressedId() > 0) {
        // Moves only update the position, which draw uses to show or drop the hover.
        setTouchPoint(event.getX(), event.getY());
        consumed = true;
      } else if (event.getAction() == MotionEvent.ACTION_UP && getPressedId() > 0) {
        // See if released over a tile
        float x = event.getX();
        float y = event.getY();

        // Captured before the reset below, which clears the hover whether or not this becomes a
        // click.
        int pressedId = getPressedId();
        
        int id = hitTest(x, y);

        setPressedId(0);

        // If the id matches the id that was pressed, then this is considered a click.
        if (pressedId == id) {
          Message message = new Message();
          // obj is a new zero PointF, not the touch position; receivers identify the tile by arg1.
          message.obj = new PointF();
          message.what = 1;
          message.arg1 = id;
          messageHandler.sendMessage(message);
          consumed = true;
        } else {
          consumed = false;
        }
      } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        // Cancel ends the press without a message and reports the event as not consumed.
        setPressedId(0);
      }
    }

    return consumed;
  }
  
  /**
   * Per-tile record; id 0 marks a free slot, and state starts NORMAL so a newly claimed tile is
   * touchable at once.
   */
  public final class Cell {
    public int id = 0;
    public int type  = CELL_TYPE_TEXT;
    public int state = TILE_STATE_NORMAL;
    public RectF bounds = null;
    public String text = null;
    public Bitmap image = null;
    /**
     * Set by addTextCell only when the shared images need resizing; draw then uses these instead
     * of the shared ones.
     */
    public Bitmap scaledNormalImage = null;
    public Bitmap scaledPressedImage = null;
  }
}
