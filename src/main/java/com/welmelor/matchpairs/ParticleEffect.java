/*
 * Draws short-lived square particles that move in a straight line from their start toward a target
 * while fading, and prunes the dead ones. Particles are kept in a list guarded by its own monitor.
 * draw does nothing unless active is true, and it needs paint to be set. Each live particle's
 * progress is its elapsed time divided by its duration times speedScale.
 */
package com.welmelor.matchpairs;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public final class ParticleEffect {
	private final int lifetimeMillis = 2000;
	private final int particleCount = 3;
	private final int durationMillis = 1000;
	private final int fadeIntervalMillis = 2000;
	private final float minSpeed = 0.1F;
	private final float maxSpeed = 0.2F;
	private float speedScale = 1.5F;
	float baseSize = 0.0F;
	float padding = 4.0F;
	private ArrayList<Particle> particles = new ArrayList<Particle>();
	private volatile boolean active = false;
	Paint paint = null;
	private long lastCleanupMillis = 0;
	MatchPairsGameController game = null;

	private final class Particle {
		float x;
		float y;
		float targetX;
		float targetY;
		long startMillis;
		long durationMillis;
		int color;
		boolean alive;
	}

	ParticleEffect(MatchPairsGameController game) {
		this.game = game;
	}
	
	public final void draw(Canvas canvas) {
		if (active) {
			long time = System.currentTimeMillis();
			synchronized (particles) {
		    	for (int i = 0; i < particles.size(); ++i) {
		    		Particle particle = particles.get(i);
		    		if (particle.alive) {
		    			// calc particle translation
		    			long dt = time - particle.startMillis;
		    			if (dt > 0) {
		    				// For example, a 1 000 ms duration with speedScale 1.5 gives percent
		    				// 0.5 at 750 ms, halfway to the target. A particle past 1 is marked
		    				// dead but is still drawn once at its overshoot position.
		    				float percent = dt / (particle.durationMillis * speedScale);
		    				float translx = (particle.targetX - particle.x) * percent;
		    				float transly = (particle.targetY - particle.y) * percent;
		    				if (percent > 1) {
		    					particle.alive = false;
		    				}

		    				// draw particle
		    				paint.setColor(particle.color);
		    				float alpha = 200.0F;
		    				// Alpha falls linearly from 255 toward 55 over the run. For example,
		    				// percent 0.5 gives 155.
		    				paint.setAlpha(255 - (int)(percent * alpha));
		    				// The square is twice padding wide, centred on the particle's current
		    				// position.
		    				float x = particle.x + translx - padding;
		    				float y = particle.y + transly - padding;
		    				float right = particle.x + translx + padding;
		    				float bottom = particle.y + transly + padding;
		    				canvas.drawRect(x,y,right,bottom, paint);
		    			}
		    		}
		    	}

		    	// remove all particles that died
		    	if (lastCleanupMillis == 0 || (time - lastCleanupMillis) > fadeIntervalMillis) {
		    		lastCleanupMillis = time;
		    		for (int i = (particles.size() - 1); i >= 0; --i) {
		    			Particle particle = particles.get(i);
		    			if (!particle.alive) {
		    				particles.remove(i);
		    			}
		    		}
		    		if (particles.size() == 0) {
		    			active = false;
		    		}
		    	}
			}
		}
	}
}
