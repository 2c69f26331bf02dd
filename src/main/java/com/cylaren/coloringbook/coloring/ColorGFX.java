/*
 * Paints a coloring page on a SurfaceView. A render thread, started by resume and stopped by pause
 * through interrupt, draws each frame in layers: white, the user's stroke bitmap, the stroke in
 * progress, and the line-art picture on top. In brush or erase mode, touches build a smoothed path
 * that is committed to pathCanvas on release, followed by a white mask over the areas that are
 * black in the region map. In fill mode, a tap on a white map pixel starts a scanline flood fill
 * on a copy of the map in its own thread. The result is posted to the UI thread, where the filled
 * pixels are painted on pathCanvas. Touches need pathCanvas, so resume must run first.
 */
package com.cylaren.coloringbook.coloring;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cylaren.coloringbook.SketchColoringActivity;
import com.cylaren.coloringbook.util.__;

import java.util.LinkedList;
import java.util.Queue;

public class ColorGFX extends SurfaceView implements Runnable {

	private SurfaceHolder mOurHolder;
	public Canvas pathCanvas,canvas;
	public Canvas sparkleCanvas;
	public Canvas fillCanvas;
	public Path mPath;
	public Paint paint;
	public Paint bitmapPaint;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Indexed [x][y]; true marks a pixel reached by the last flood fill. It is set only inside the
	 * posted result runnable and nulled right after painting.
	 */
	private boolean[][] mFloodfillList;
	/**
	 * Indexed [x][y]; marks the one-pixel ring of non-target pixels that borders the filled area,
	 * so the fill color also reaches under the edge of the lines.
	 */
	private boolean[][] mStrokefillList;
	/**
	 * Set by pause while a fill thread is running. The fill loop then stops early, and its posted
	 * result is discarded instead of painted.
	 */
	public boolean isThreadBroken=false;
	/**
	 * Number of flood fills not yet finished on the UI thread. fillHandler refuses new fills while
	 * it is 1 or more, so only one fill runs at a time.
	 */
	private int mRunnableCounter=0;
	public boolean isSavedData;
	public int selectedColor = Color.BLACK;
	public boolean isFillEnabled = false;
	public boolean isFillModeEnabled = false;
	public boolean isEraseModeEnabled = false;
	private Thread mOurThread = null;
	private SketchColoringActivity mSketchColoringActivity;
	public boolean isNextImage = false;
	public Bitmap pictureBitmap;
	public Bitmap pictureBitmapMap = null;
	public int imageHeight, imageWidth;
	public MaskFilter emboss;
	public MaskFilter blur;
	public Bitmap bitmap;
	private boolean mIsDrawn = false;
	float lastX = -1;
	float lastY = -1;
	public Bitmap pictureBitmapBuffer;
	public Thread mThread;
	public Thread mThread2;
	private Bitmap mOutOfBoundWhiteAreaBitmap;
	private Paint whitePaint = new Paint();
	private Handler mHandler;
	public ColorGFX(SketchColoringActivity c) {
		super(c);
		mSketchColoringActivity = c;
		// we have to set this in constructor, so that, when we pass other values while calling this constructor, we dont miss  it.
		mPath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		mOurHolder = getHolder();
	}

	public ColorGFX(SketchColoringActivity c, int imageWidth, int imageHeight) {
		super(c);
		mSketchColoringActivity = c;
		this.imageWidth=imageWidth;
		this.imageHeight=imageHeight;
		// we have to set this in constructor, so that, when we pass other values while calling this constructor, we dont miss  it.
		mPath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		mOurHolder = getHolder();
	}
	public ColorGFX(SketchColoringActivity c, int imageWidth, int imageHeight, boolean isSavedData, Bitmap savedPathBitmap) {
		super(c);
		mSketchColoringActivity = c;
		this.imageWidth=imageWidth;
		this.imageHeight=imageHeight;
		this.isSavedData=isSavedData;
		this.bitmap=savedPathBitmap;
		mPath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		mOurHolder = getHolder();
	}

	/**
	 * Call this everytime activity pauses ***
	 */
	public void pause() {
		if(mThread!=null && mThread.isAlive())
		{
			isThreadBroken=true;
		}
		mOurThread.interrupt();
	}

	/**
	 * Call this every time activity resumes ***
	 */
	public void resume() {
		// A blank stroke bitmap is made only for new work; with saved data, the bitmap passed to
		// the constructor is reused.
		if(bitmap==null && !isSavedData)
		{
			bitmap = Bitmap.createBitmap(imageWidth,imageHeight,Bitmap.Config.ARGB_8888);
		}
		// A new canvas over the same bitmap and a new render thread are made on every resume,
		// since pause leaves the old thread to end.
		pathCanvas = new Canvas(bitmap);
		mOurThread = new Thread(this);
		mOurThread.start();
	}

	/**
	 * thread for running this GFX class ***
	 */
	@Override
	public void run() {
		
		try {

			while (!Thread.currentThread().isInterrupted()) {
				if (mOurHolder.getSurface().isValid()) {// is our surface ready
						canvas = mOurHolder.lockCanvas();
					if (pictureBitmap != null) {
						canvas.drawBitmap(pictureBitmap, 0, 0, null);
					}
					canvas.drawColor(Color.WHITE);

					if (bitmap != null && !bitmap.isRecycled()) {
						canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
					}
					if(mIsDrawn)
					{
						/*
						 * this is needed to reset the drawn path
						 * else it creates problem when you fill a region and swtich back to brush and try to draw on the 
						 * 'filled area'
						 *
						 */
						mPath.reset();
						mIsDrawn=false;
					}
					canvas.drawPath(mPath, paint);
					if(pictureBitmap!=null)
						canvas.drawBitmap(pictureBitmap, 0, 0, null);
					if (isNextImage) {
						loadNewImages();
						isNextImage = false;
					}

					mOurHolder.unlockCanvasAndPost(canvas);
				}

			}
			// Only clears the field if no later resume has already replaced it with a newer
			// thread.
			if (mOurThread == Thread.currentThread()) {
				mOurThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void loadNewImages() {
		if (pictureBitmap != null) {
			pictureBitmap.recycle();
		}
		/**
		 * Sometimes loading the image fails when it is tried to load in greater speed.
		 * So tried 1000 times for secure loading, actual main image if loading fails
		 */
		int counter =0;
		// Copies are retried while they return null: counter reaches 1002 after 1002 attempts,
		// which ends the loop.
		do {
			pictureBitmap=pictureBitmapBuffer.copy(Bitmap.Config.ARGB_8888, true);
			counter++;
		}while(pictureBitmap==null && counter<=1001);

		// The buffer is recycled after copying, so a fresh pictureBitmapBuffer is needed before
		// isNextImage is set again.
		pictureBitmapBuffer.recycle();
		// Each picture has its own map, so the white out-of-bounds mask is built again, on a
		// background thread, from the new pictureBitmapMap.
		if (pictureBitmapMap != null) {
			LoadWhiteImageViewTask loadWhiteImageViewTask = new LoadWhiteImageViewTask();
			mThread2 = new Thread(loadWhiteImageViewTask,"loadingWhiteImage");
			mThread2.start();
		}
	}

	public void clear() {
		// Mode.CLEAR ignores the color, so every stroke pixel becomes transparent, and the next
		// frame shows white there.
		pathCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
	}

	public void clearAllCanvases() {
		pathCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		fillCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Coordinates outside the canvas are clamped to the last in-range value, or to the nearest
		// edge if there is none yet. For example, with a width of 800, x = 850 becomes 799 at
		// first, or 300 if 300 was the last in-range x. lastX and lastY only change on in-range
		// values.
		if (x < 0) {
			if (lastX == -1) {
				x = 0;
			} else {
				x = lastX;
			}
		} else if (x >= pathCanvas.getWidth()) {
			if (lastX == -1) {
				x = pathCanvas.getWidth() - 1;
			} else {
				x = lastX;
			}
		} else {
			lastX = x;
		}

		if (y < 0) {
			if (lastY == -1) {
				y = 0;
			} else {
				y = lastY;
			}
		} else if (y >= pathCanvas.getHeight()) {
			if (lastY == -1) {
				y = pathCanvas.getHeight() - 1;
			} else {
				y = lastY;
			}
		} else {
			lastY = y;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Erase mode takes precedence over fill mode: touches draw strokes whenever erase is
			// on.
			if (!isFillModeEnabled || isEraseModeEnabled) {
				touch_start(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isFillModeEnabled || isEraseModeEnabled) {

				touch_move(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:

			if (!isFillModeEnabled || isEraseModeEnabled) {
				touch_up();
				invalidate();
				mSketchColoringActivity.animateStars(x, y);
			} else {
				// The fill runs on release, not on down, and isFillEnabled gates fillHandler,
				// which clears it again.
				isFillEnabled = true;
				fillHandler(x, y);
				invalidate();
				mSketchColoringActivity.animateStars(x, y);
			}
			break;
		}
		return true;
	}

	private void touch_start(float x, float y) {
		pathCanvas.drawPoint(x, y, paint);
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Each segment is a quadratic curve ending at the midpoint of the old and new points,
			// for example from mX = 10 to x = 20, ending at 15. Moves under 4 px on both axes are
			// ignored.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
 		mPath.lineTo(mX, mY);
		// commit the path to out canvas
		pathCanvas.drawPath(mPath, paint);
		// paint the out of bound area white again, once its mask is built
		if (mOutOfBoundWhiteAreaBitmap != null)
			pathCanvas.drawBitmap(mOutOfBoundWhiteAreaBitmap, getMatrix(), whitePaint);
		// Tells the render thread to reset mPath on its next frame, since the path is now part of
		// the bitmap.
		mIsDrawn = true;
	}

	private void fillHandler(float x, float y) {

		if (isFillModeEnabled && isFillEnabled) {

			if(mRunnableCounter>=1)
			{
				isFillEnabled=false;
				return;
			}
			// A mutable copy is needed because floodFill writes the replacement color into it to
			// mark visited pixels.
			Bitmap bmp = pictureBitmapMap.copy(Bitmap.Config.ARGB_8888, true);
			int aimColor = bmp.getPixel((int) x, (int) y);
			// Only white regions of the map can be filled; taps on lines or other colors do
			// nothing.
			if (aimColor == Color.WHITE) {
				Point node = new Point((int) x, (int) y);
				mRunnableCounter++;
				FloodFillTask fillTask = new FloodFillTask();
				fillTask.image = bmp;
				fillTask.point = node;
				fillTask.target = aimColor;
				fillTask.replacementColor = selectedColor;
				// Created on the thread that handles touches, so the fill results are posted back
				// to that thread.
				mHandler = new Handler();
				mThread = new Thread(fillTask, "FloodFillThread");
				mThread.start();
			}
		}
	}

	public void colorPixels(Bitmap picture, int color) {
		for (int i = 0; i < mFloodfillList.length; i++) {
			for (int j = 0; j < mFloodfillList[i].length; j++) {
				// creating a new filled buffer
				if (mFloodfillList[i][j]) {
					// i is x and j is y, matching the [x][y] indexing of the lists.
					picture.setPixel(i, j, color);
				}
				if (mStrokefillList[i][j]) {
					picture.setPixel(i, j, color);
				}
			}
		}
	}

	public void clearPixelLists() {
		mStrokefillList = null;
		mFloodfillList = null;
	}

	private class FloodFillTask implements Runnable {
	    public Bitmap image;
	    public Point point;
	    public int target;
	    public int replacementColor;
	    public boolean[][] list;
	    public boolean[][] strokeList;
	    @Override
	    public void run() {
	    	synchronized (mThread) {
	        floodFill(point,target,replacementColor,image);
	        mHandler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
	    	mHandler.post(new Runnable() {
	    		
		    	@Override
		    	public void run() {
					// A paused fill skips painting, but the lists are still cleared and the
					// counter still drops.
					if(!isThreadBroken)
					{
						image.recycle(); 
						// adding fill buffers to already filled buffers
						mFloodfillList = list;
						mStrokefillList = strokeList;
						Bitmap picture = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
						colorPixels(picture, replacementColor);
						Paint paint = new Paint();
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
						// A full-size bitmap that is transparent except at the filled pixels is
						// drawn over the existing strokes with SRC_OVER.
						pathCanvas.drawBitmap(picture, 0, 0, paint);
					}
					clearPixelLists();
					mRunnableCounter--;
					if(mRunnableCounter==0)
					{
						// isThreadBroken is reset only once no fills are pending, so a pause
						// during a fill affects just that fill.
						isThreadBroken=false;
					}
		    	}
	    	});
	    	synchronized (mThread) {
	    		mThread.interrupt();
			}
	    }
	    
	    public void floodFill(Point node, int target,int replacement,Bitmap picture){


	        Queue<Point> queue = new LinkedList<Point>();
	        list = new boolean[picture.getWidth()][picture.getHeight()];
	        strokeList = new boolean[picture.getWidth()][picture.getHeight()];
	        int width = picture.getWidth();
	        int height = picture.getHeight();
	        // If the replacement equals the target, written pixels would still match the target
	        // and be queued again without end, so nothing is filled.
	        if (target != replacement) {
	            do {
	            	// To prevent looping
	            	if(isThreadBroken)
	            	{
	            		break;
	            	}
	                int x = node.x;
	                int y = node.y;

	                // Scanline fill: go left to the start of the run of target pixels, then fill
	                // rightward along it.
	                while (x > 0 && (picture.getPixel(x - 1,y) ==target)) {
	                    x--;
	                }

	                boolean spanUp = false;
	                boolean spanDown = false;

	                while (x < width && (picture.getPixel(x,y) ==target)) {
	                    picture.setPixel(x, y, replacement);
	                    list[x][y] = true;
	                    if (y + 1 < height - 1 && picture.getPixel(x,y+1)!=target) {
	                        strokeList[x][y + 1] = true;
	                    }
	                    if (x + 1 < width - 1 && picture.getPixel(x+1,y)!=target) {
	                        strokeList[x + 1][y] = true;
	                    }
	                    if (x - 1 > 0 && picture.getPixel(x-1,y)!=target) {
	                        strokeList[x - 1][y] = true;
	                    }
	                    if (y - 1 > 0 && picture.getPixel(x,y-1) != target) {
	                        strokeList[x][y - 1] = true;
	                    }

	                    // spanUp and spanDown queue one seed per contiguous run of target pixels
	                    // above and below. For example, if the pixels above x = 3..7 match at 3-4
	                    // and 6-7, the seeds are (3, y-1) and (6, y-1).
	                    if (!spanUp && y > 0 && picture.getPixel(x,y-1)==target) {
	                        queue.add(new Point(x, y - 1));
	                        spanUp = true;
	                    } else if (spanUp && y > 0 && picture.getPixel(x,y-1)!=target) {
	                        spanUp = false;
	                    }
	                    if (!spanDown && y < height - 1 && picture.getPixel(x,y+1)==target) {
	                        queue.add(new Point(x, y + 1));
	                        spanDown = true;
	                    } else if (spanDown && y < height - 1 && picture.getPixel(x,y+1)!=target){
	                        spanDown = false;
	                    }
	                    x++;
	                }
	            } while ((node = queue.poll()) != null);

	        }
	        // Reset on the fill thread once the queue is empty or the loop was broken.
	        isFillEnabled = false;
	    }
	}

	private class LoadWhiteImageViewTask implements Runnable {
		@Override
		public void run() {
			synchronized (mThread2) {
				initializeWhiteDotPaintAndCleaningPath();
			}
			synchronized (mThread2) {
				mThread2.interrupt();
			}
		}

		private void initializeWhiteDotPaintAndCleaningPath() {
			whitePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			__.log("started initializeWhiteDotPaintAndCleaningPath");
			// A new ARGB_8888 bitmap starts transparent, so only map-black pixels become white.
			// touch_up skips the mask while the field is null.
			mOutOfBoundWhiteAreaBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			
			int outOfBoundColorValue = Color.BLACK;
			int outOfBoundWhitePointColor = Color.WHITE;
			// The loop bounds come from pictureBitmap while the mask is imageWidth by imageHeight,
			// so the picture, the map and these sizes must match.
			for (int j = 0; j < pictureBitmap.getHeight(); j++) {
				for (int i = 0; i < pictureBitmap.getWidth(); i++) {
					if (pictureBitmapMap.getPixel(i, j) == outOfBoundColorValue) {
						mOutOfBoundWhiteAreaBitmap.setPixel(i, j, outOfBoundWhitePointColor);
					}
				}
			}
		}
	}

}
