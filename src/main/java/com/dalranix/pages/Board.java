/*
 * Holds one puzzle level: it loads the level's piece layout from an asset, paints those pieces
 * into a shared mask bitmap, and judges the player's arrangement by how much of the mask it
 * covers. loadLevel, setLevel and reset fill pieces and pixelMask, and matchesTarget reads
 * pixelMask, so a level must be loaded before matching. The single Canvas draws into whichever
 * bitmap clearBitmap last bound. saveProgress writes piece positions through the same PageTable
 * that loadLevel reads, and usedLevels records played levels for pickRandomLevel.
 */
package com.dalranix.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dalranix.game.GameView;
import com.dalranix.panel.RotatablePanel;
import com.dalranix.panel.ShadowPanel;
import com.dalranix.score.GameInfo;
import com.dalranix.ui.ColorUtil;
import com.dalranix.ui.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Board {
	public ArrayList pieces; //棋盘上的所有拼图块
	
	/**
	 * Shared by loading and saving; entries sit in slots keyed by piece index 0..3, so a save
	 * overwrites slots left by the last load.
	 */
	public PageTable store = new PageTable();
	private int[] pixelMask; //存放正确图形的屏蔽像素数组
	
	private GameView view;
	public int level; //当前关卡索引
	private Canvas canvas;
	private Paint paint;
	private static Bitmap maskBitmap = null; //底部黑白图形蒙板
	public static Bitmap targetBitmap = null; //玩家拼出的图形
	/**
	 * Set by initCenter; used to place the mask on screen and to turn piece positions into
	 * offsets.
	 */
	public static int screenCenterX=0,screenCenterY=0;
	public static int bitmapWidth = 440;
	public static int bitmapHeight = 670;
	private final int tolerance = 10; //判断拼图块间是否重叠时的偏移误差
	private float matchThreshold = 0.992F;
	private final int alpha = 180;
	private ArrayList usedLevels = new ArrayList();
	
	public Board(GameView view, int level) {
		pieces = new ArrayList();
		this.view = view;
		this.level = level;
		// The canvas starts with no bitmap; clearBitmap binds it before each drawing pass.
		if(canvas==null){
			canvas = new Canvas();
		}
		paint = new Paint();
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		if(maskBitmap==null){//底部图像蒙板
			maskBitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight,Bitmap.Config.ARGB_8888);//创建底部图像
		}
	}
	
	public static void initCenter(){
		// Example: a 480x800 screen gives a centre of (240, 380), 20 pixels above the true middle.
		screenCenterX = GameView.screenWidth>>1;
		screenCenterY = (GameView.screenHeight>>1)-20;
	}
	/**
	 * 清除指定的图片
	 */
	private static void clearBitmap(Bitmap bitmap,Canvas canvas){
		// Binding the canvas here is what later draws rely on; the CLEAR mode makes drawPaint wipe
		// every pixel to transparent, whatever the style.
		canvas.setBitmap(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
	}
	/**
	 * 设置当前的通关
	 * @param level
	 */
	public final void setLevel(int level){
		this.level = level;
		pixelMask = null;
		clearBitmap(maskBitmap,canvas);
		clearBitmap(targetBitmap,canvas);
		pieces.clear();// 清空棋盘上的所有拼图块		
		paint.setAlpha(alpha);
		loadLevel();
	}
	
	/**
	 * 绘制底部图像蒙板。
	 * @param canvas
	 */
	public final void draw(Canvas canvas) {
		if (maskBitmap != null) { //绘制底部黑白图像
			// The mask is centred on the screen centre: with centre (240, 380) its top-left corner
			// is (240-220, 380-335) = (20, 45).
			canvas.drawBitmap(maskBitmap, (screenCenterX - (bitmapWidth >> 1)),(screenCenterY- (bitmapHeight >> 1)), paint);
		}
	}
	
	/**
	 * 判断指定的拼图块是否和其它的拼图块相重叠。
	 * @param rsp
	 * @return
	 */
	public final boolean hitsPiece(RotatablePanel rsp) {
		// Every piece is tested once across the two loops; the result is true as soon as any piece
		// collides within the tolerance of 10, and only the testing order depends on shape type.
		for (int n = 0; n < pieces.size(); n++) {//先循环相同shapetype的拼图块
			if (((ShadowPanel) pieces.get(n)).getShapeType() == rsp.getShapeType()) {
				if (((ShadowPanel) pieces.get(n)).collideWith(rsp, tolerance))
					return true;
			}
		}
		for (int n = 0; n < pieces.size(); n++) {//再循环不同shapetype的拼图块
			if (((ShadowPanel) pieces.get(n)).getShapeType() == rsp.getShapeType()) {
				continue;
			}else{
				if (((ShadowPanel) pieces.get(n)).collideWith(rsp, tolerance))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 比较用户拼出的现时图形是否和正确的图形相吻合。
	 * @param rsps
	 * @return
	 */
	public final boolean matchesTarget(RotatablePanel rsps[]) {
		if(targetBitmap==null){
			targetBitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight,Bitmap.Config.ARGB_8888);//创建底部图像
		}
		// Rebinds the shared canvas to targetBitmap, so the panels drawn next land there.
		clearBitmap(targetBitmap,canvas);//清除缓存图像
		for (int i = 0; i < rsps.length; i++) {
			rsps[i].draw(canvas,false);
		}
		
		int sameNum = 0;
		float zeroNum = 0;
		int[] tempPixels = new int[maskBitmap.getWidth()*maskBitmap.getHeight()];
		long startTime = System.currentTimeMillis();
		targetBitmap.getPixels(tempPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		// Non-black mask pixels are skipped and counted in sameNum; zeroNum counts black mask
		// pixels whose target pixel is not transparent, so the ratio is covered black pixels over
		// all black pixels.
		for (int i = 0; i < pixelMask.length; i++) {
			if (pixelMask[i] != Color.BLACK) {
				sameNum++;
				continue;
			}
			// 当蒙板像素为纯黑色时，若tempPixels中对应像素不透明，那么就命中（+1）1点
			if (tempPixels[i] != Color.TRANSPARENT)
				zeroNum += 1;
		}

		Log.e(null, zeroNum+" sameNum--zeroNum "+(pixelMask.length - sameNum));
		Log.e(null, zeroNum / (pixelMask.length - sameNum)+" compare time: "+(System.currentTimeMillis() - startTime));
		
		// Levels 0 and 5 raise the threshold to 0.999; every other level uses 0.992.
		switch (this.level) {
		case 0:
			matchThreshold = 0.999F;//准确率
			break;
		case 5:
			matchThreshold = 0.999F;
			break;
		default:
			matchThreshold = 0.992F;
			break;
		}
		// Example: 10000 black pixels with 9930 covered gives 0.993, which passes at 0.992 but
		// fails on levels 0 and 5.
		return zeroNum / (pixelMask.length - sameNum) >= matchThreshold;
	}

	/**
	 * 更改底部图像的叠加颜色，实现变色功能。
	 */
	public final void recolor() {
		// Clearing the paint drops the alpha of 180, so the mask draws opaque until setLevel or
		// reset restores it.
		paint.reset();
		if (maskBitmap != null) {
			int bitmapWidth = maskBitmap.getWidth();
			int bitmapHeight = maskBitmap.getHeight();
			for (int i = 0; i < bitmapWidth; i++) {// 每一列循环
				for (int j = 0; j < bitmapHeight; j++) {// 每一行循环
					// Each non-transparent pixel takes one fixed colour, keeping the outline while
					// changing its tint.
					if (maskBitmap.getPixel(i, j) != Color.TRANSPARENT) {
						maskBitmap.setPixel(i, j, ColorUtil.toColor(0x00e25a08));
					}
				}
			}
		}
	}
	/**
	 * 将游戏当前的进度保存至文件中。
	 */
	public final void saveProgress(RotatablePanel rsps[]) {
		for (int count = 0; count < rsps.length; count++) {
			// Positions are saved as offsets from the board centre: originX 300 with centre 240 is
			// stored as 60.
			int left = rsps[count].originX - screenCenterX;
			int top = rsps[count].originY - screenCenterY;
			store.addEntry(rsps[count].getShapeType(), rsps[count].getAngle(), rsps[count].isMirrored(), left, top);
		}
		try {
			byte[] buf = store.serialize();
			// The same bytes are written twice, to the app's private file and to a file in the
			// external files directory.
			FileOutputStream fos = view.getContext().openFileOutput("mysticT.dat",Context.MODE_PRIVATE);
			fos.write(buf);
			fos.close();
			
			Log.e(null, "save file : "+view.getContext().getDir("mysticT.dat", Context.MODE_PRIVATE));
			
			//写到外部设备
			String path=view.getContext().getExternalFilesDir(null) + "/" + "mysticT" + ".dat";
			OutputStream out= new FileOutputStream(path);
			out.write(buf);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取随机数。
	 */
	public final int pickRandomLevel(){
		// The pick starts in a range beginning at levelCount+1 and ending at
		// levelCount+startCount.
		int randomValue = RandomUtil.randomBetween(
				(GameInfo.levelCount + 1),
				(GameInfo.levelCount + GameInfo.startCount));
		
		// Stepping only runs when some, but fewer than startCount, levels are used; it moves to
		// the next value and wraps to 0 on reaching startCount, e.g. with startCount 5 a used 4
		// steps to 5 and wraps to 0.
		if ((usedLevels!=null)&&!((usedLevels.isEmpty())||(usedLevels.size()>=GameInfo.startCount))) {

			while (usedLevels.contains(randomValue)) {// 如果 值已存在，执行集合种子加 1
				randomValue = randomValue + 1;
				if (randomValue >= GameInfo.startCount) {
					randomValue = 0;
				}
			}//while
		}
		Log.e(null, "getRandomLevel() == "+randomValue);
		return randomValue;
	}
	public final void markLevelUsed() {
		usedLevels.add(level);
	}
	public final void clearUsedLevels(){
		usedLevels.clear();
	}
	public final int nextLevel(){
		return level+1;
	}
	public final int usedLevelCount(){
		return usedLevels.size();
	}
	
	/**
	 * 重设本关卡。
	 */
	public final void reset() {
		clearBitmap(maskBitmap,canvas);
		clearBitmap(targetBitmap,canvas);
		pieces.clear();// 清空棋盘上的所有拼图块		
		paint.setAlpha(alpha);
		loadLevel();
	}
	
	public final void loadLevel() {
		try {
			// Level 3, for example, reads the asset "mysticT3.dat".
			String filename = "mysticT" + level + ".dat";
			InputStream in_s = view.getResources().getAssets().open(filename);
			ByteArrayOutputStream bis = new ByteArrayOutputStream();
			int i;
			byte[] file_buf = new byte[1024];
			while ((i = in_s.read(file_buf)) != -1) {
				bis.write(file_buf, 0, i);
			}
			in_s.close();
			bis.close();

			// Each entry becomes a panel built from its piece index, offset, angle and mirror
			// flag.
			PageEntry entries[] = store.deserialize(bis.toByteArray());
			for (int n = 0; n < entries.length; n++) {
				ShadowPanel panel = new ShadowPanel(entries[n].index,
						entries[n].x, entries[n].y, entries[n].angle,
						entries[n].mirrored, view);
				pieces.add(panel);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Recreated at 480x800 when release left it null.
		if(maskBitmap==null){
			maskBitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);//创建底部图像
		}
		clearBitmap(maskBitmap, canvas);//清除缓存图像
		for (int i = 0; i < pieces.size(); i++) {
			((ShadowPanel) pieces.get(i)).draw(canvas);
		}
		int bitmapWidth = maskBitmap.getWidth();
		int bitmapHeight = maskBitmap.getHeight();

		for (int i = 0; i < bitmapWidth; i++) {// 每一列循环
			for (int j = 0; j < bitmapHeight; j++) {// 每一行循环
				int temppixel = maskBitmap.getPixel(i, j);
				// A negative ARGB int has an alpha byte of at least 0x80; such pixels become
				// opaque black, so black in pixelMask marks the target shape while fainter edges
				// keep their colour.
				if ((temppixel < 0) && (temppixel != Color.BLACK)) {
					maskBitmap.setPixel(i, j, Color.BLACK);
				}
			}
		}
		// Row-major copy with the bitmap's width as stride, the same layout matchesTarget uses for
		// the player's pixels.
		pixelMask = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
		maskBitmap.getPixels(pixelMask, 0, maskBitmap.getWidth(), 0, 0,maskBitmap.getWidth(), maskBitmap.getHeight());
	}

	public final void release() {
		// The static mask is dropped here, so loadLevel recreates it before the next level.
		canvas = null;
		pixelMask = null;
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		maskBitmap = null;
		for (int i = 0; i < pieces.size(); i++) {
			((ShadowPanel) pieces.get(i)).recycle();
		}
		pieces.clear();
	}
}
