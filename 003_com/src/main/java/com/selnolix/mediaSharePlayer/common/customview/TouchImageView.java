/*
 * Shows one bitmap drawn through a Matrix and lets the user pinch-zoom, drag, double-tap to reset
 * and rotate it, while keeping the image within bounds. setArgment must run first, because it
 * records the screen size and the activity that the background decode and the gesture detector
 * depend on. decodeImage starts a DecodeThread that decodes the file, raising the sample size
 * after each OutOfMemoryError. That thread hands the bitmap back on the UI thread and sends a
 * message to the activity's handler. updateBitmap fits and centres the image and clears isDraw, so
 * onDraw applies the EXIF rotation once before drawing with matrix. Gestures build a candidate in
 * matrix1 from savedMatrix and copy it into matrix only when matrixCheck accepts it.
 */
package com.selnolix.mediaSharePlayer.common.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selnolix.mediaSharePlayer.ImagePlayerActivity;
import com.selnolix.mediaSharePlayer.common.SimpleThread;

import java.io.File;
import java.io.IOException;

public class TouchImageView extends ImageView {
    private static final String TAG = "TouchImageView";
    
    private ImagePlayerActivity mPlayerActivity;
    private GestureDetector mGestureDetector;
    private Bitmap mBitmap; //加载的图片 

    private String mImagePath; //当前图片路径
    private int mScreenWidth; 
    private int mScreenHight; 
    // 触摸模式：无、拖拽、多点
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int MULTIPOINTER = 2;

    float x_down = 0;
    float y_down = 0;

    /**
     * Pivot for the latest rotate, zoom or pinch; it is overwritten before each use.
     */
    PointF mid = new PointF();

    /**
     * Finger spacing at ACTION_POINTER_DOWN; the pinch scale is the current spacing divided by
     * this.
     */
    float oldDist = 1f;

    float oldRotation = 0;

    /**
     * Matrix that onDraw draws the bitmap with; only accepted transforms are copied here.
     */
    Matrix matrix = new Matrix();

    /**
     * Scratch matrix where a candidate transform is built, so matrixCheck can inspect it before it
     * is copied into matrix.
     */
    Matrix matrix1 = new Matrix();

    /**
     * Snapshot of matrix at the start of a gesture; each move or pinch event is applied to this
     * snapshot, so it is measured from the touch-down state instead of compounding.
     */
    Matrix savedMatrix = new Matrix();

    // 当前触摸模式
    int mode = NONE;

    /**
     * Last result of matrixCheck; true means the candidate was rejected.
     */
    boolean matrixCheck = false;

    /**
     * Cleared by updateBitmap, so the next onDraw reads the EXIF tag again.
     */
    private boolean isDraw = false; //是否已按EXIF方向旋转
    
    /**
     * Length of the candidate's mapped top edge, in screen pixels, as computed by matrixCheck.
     */
    private double imageWidth;

    
    public TouchImageView(Context context) {
        super(context);
        // Replaces the field's initial Matrix with the one getImageMatrix returns.
        matrix = getImageMatrix();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = getImageMatrix();
    }
    
    /**
     * 根据需求传入Activity对象，完成窗口初始化、手势创建等工作
     * @param activity
     */
    public void setArgment(ImagePlayerActivity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Scaling, centring and the bounds checks all compare against the full display size, not
        // the view's size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHight = dm.heightPixels;
        mPlayerActivity = activity;
        // Must run before decodeImage and before any touch once a bitmap exists: DecodeThread
        // posts through mPlayerActivity, and onTouchEvent calls mGestureDetector without a null
        // check.
        mGestureDetector = new GestureDetector(mPlayerActivity, simpleOnGestureListener);
    }
    
    /**
     * 图像缩放手势识别接口
     * 目前只使用了双击事件响应
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep tracking the sequence, which
            // double-tap detection needs.
            return true;
        }  
        
        @Override
        public boolean onDoubleTap(MotionEvent e) 
        {
            Log.d(TAG, "onDoubleTap");
            updateBitmap();
            return true;
        }
    };
    
    
    /**
     * 还原ImageView
     * 在用户对图片进行填充、缩放、移动后，可进行还原到最初状态
     */
    public void updateBitmap() {
        // All three matrices are cleared, so the fit below starts from identity and no gesture
        // baseline survives.
        matrix.reset();
        matrix1.reset();
        savedMatrix.reset();
        // 计算图片缩放比例
        arithScaleRate();  
        // 图片移动到中心
        layoutToCenter();  
        // 设置ImageView内容  
        setImageBitmap(mBitmap);  
        // 设置边框  
        setAdjustViewBounds(true);
        // Lets the next onDraw apply the EXIF rotation to the freshly fitted matrix.
        isDraw = false;
    }

    /**
     * 加载Bitmap
     * @param path - 图片路径
     */
    public void decodeImage(String path) {
        mImagePath = path;
        if (this.mBitmap != null && this.mBitmap.isRecycled()) {
            this.mBitmap.recycle();
            this.mBitmap = null;
            System.gc();
        }
        
        Log.d(TAG, "DecodeThread over !");
        // mImagePath is set before the thread starts, so a result that arrives for an older path
        // is dropped.
        new DecodeThread(path).start();
    }

    /**
     * 将Image移动到屏幕中心
     */
    public void layoutToCenter() {
        PointF imageCenterF = getImageCenter();
        // With a 2000x1000 bitmap on a 1080x1920 screen, the fit leaves the image at 1080x540 from
        // the origin with centre (540, 270), so the shift is (0, 690). The screen halves use
        // integer division.
        float tran_x = mScreenWidth / 2 - imageCenterF.x;
        float tran_y = mScreenHight / 2 - imageCenterF.y;
        matrix.postTranslate(tran_x, tran_y);
    }

    /**
     * 计算图片缩放比例
     * 使图片在屏幕范围内完整显示
     */
    private void arithScaleRate() {
        float scaleWidth = 1;
        float scaleHeight = 1;
        float scaleRate = 1;

        scaleWidth = ((float) mScreenWidth) / mBitmap.getWidth();
        scaleHeight = ((float) mScreenHight) / mBitmap.getHeight();
        // The smaller ratio makes the whole image fit: 2000x1000 on 1080x1920 gives 0.54 and 1.92,
        // so 0.54 is used and the result is 1080x540. The scale pivots on the origin, so
        // layoutToCenter must follow it.
        scaleRate = Math.min(scaleWidth, scaleHeight);
        matrix.postScale(scaleRate, scaleRate);
    }

    /**
     * 对图像进行旋转处理
     * @param rotation - 旋转角度
     */
    public void rotate(float rotation) {
        if (null != mBitmap) {
            // The rotation pivots on the image's current centre, so the image turns in place.
            // matrix1 ends as matrix with the rotation appended, and no bounds check is made.
            mid = getImageCenter();  
            matrix1.postRotate(rotation, mid.x, mid.y);
            matrix1.set(savedMatrix);   
            matrix1.set(matrix);   
            matrix1.postRotate(rotation, mid.x, mid.y);// 旋转
            matrix.set(matrix1);   
            invalidate();
        }
    }
    
    /**
     * 图像缩放
     * @param scale - 缩放比例
     */
    public void zoom(float scale) {
        if (null != mBitmap) {
            // Zoom pivots on the view's centre, while pinches pivot on the image's centre. A scale
            // that matrixCheck rejects leaves matrix unchanged: on a 1080-wide screen the limit is
            // 3240, so an edge of 3000 scaled by 1.2 would give 3600 and is ignored.
            mid = getCenterOfView();  
            matrix1.postScale(scale, scale, mid.x, mid.y);
            matrix1.set(savedMatrix);   
            matrix1.set(matrix);   
            matrix1.postScale(scale, scale, mid.x, mid.y);// 縮放
            matrixCheck = matrixCheck();
            if (matrixCheck == false) {
                matrix.set(matrix1);
                invalidate();
            }
        }
    }
    
    /**
     * 移动图像
     * @param x
     * @param y
     */
    public void move(float x, float y) {
        if (null != mBitmap) {
            // Panning is allowed only while the image is taller than the screen. savedMatrix is
            // refreshed, so a later touch gesture starts from here. Unlike drags, this path does
            // not call matrixCheck.
            float d = getHoriHight();
            if (d > mScreenHight) {
                savedMatrix.set(matrix);
                matrix1.set(matrix);
                matrix1.postTranslate(x, y);
                matrix.set(matrix1);
                invalidate();
            }
        }
    }
    
    /**
     * 重绘函数
     */
    @Override
    protected void onDraw(Canvas canvas) { 
        
        // Runs at most once per reset, and only once a path is known; with no path, isDraw stays
        // false and the check repeats on every draw.
        if (!this.isDraw) {
            int degree = 0;
            if (mImagePath != null) {
                try {
                    ExifInterface ie = new ExifInterface(mImagePath);
                    // Returns -1 when the tag is absent. Like NORMAL and the mirrored values, -1
                    // falls to the default and gives no rotation.
                    int tag = ie.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    switch (tag) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        default:
                            degree = 0;
                            break;
                    }
                } catch (IOException e) {
                    degree = 0;
                    Log.d(TAG, "ExifInterface catch");
                }
                
                Log.d(TAG, "degree: " + degree + "path: " + mImagePath);
                if (degree != 0) rotate(degree);
                this.isDraw = true;
            }
        }
        
        // super.onDraw is not called, so this drawBitmap with matrix is the only image drawn; the
        // bitmap set in updateBitmap does not decide what appears.
        if (mBitmap != null) {
            canvas.save();
            canvas.drawBitmap(mBitmap, matrix, null);
            canvas.restore();
        }
        
    }

    /**
     * 重写 onTouchEvent 事件处理函数 
     * 缩放、移动、双击缩放效果还原
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: " + event.getX() + " " + event.getY());
        boolean ret = true;
        if (mBitmap != null) {
            // The detector sees every event first, so a double tap resets the view whatever mode
            // the switch below is in.
            mGestureDetector.onTouchEvent(event);
            // Masking strips the pointer index, so second-finger down and up events reach their
            // own cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            
            case MotionEvent.ACTION_DOWN:  
                mode = DRAG;
                x_down = event.getX();
                y_down = event.getY();   
                // Baseline for the drag: each move rebuilds from it using the total offset since
                // touch-down.
                savedMatrix.set(matrix);         
                break;  
            // 设置多点触摸模式
            case MotionEvent.ACTION_POINTER_DOWN:  
                mode = MULTIPOINTER;  
                // spacing and rotation read pointers 0 and 1, which exist from this event onward.
                oldDist = spacing(event);  
                oldRotation = rotation(event);  
                savedMatrix.set(matrix);;  
                mid = getImageCenter();   
                break;
                
            // 缩放或拖拽
            case MotionEvent.ACTION_MOVE:   
                if (mode == MULTIPOINTER) {   
                    float newDist = spacing(event);  
                    // Ratio of the current to the starting finger distance, applied to savedMatrix
                    // so it does not compound: fingers 200 px apart at the second touch and 300 px
                    // apart now give 1.5.
                    float scale = newDist / oldDist;  
                    mid = getImageCenter();  
                    matrix1.set(savedMatrix);
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrixCheck = matrixCheck();
                    if (matrixCheck == false) {
                        matrix.set(matrix1);
                        invalidate();
                    }
                        
                } else if (mode == DRAG) {
                    // Dragging is allowed only while the image's vertical extent exceeds the
                    // screen height; otherwise the move is ignored and true is still returned.
                    float tran_y = getHoriHight();
                    if (tran_y > mScreenHight) {
                        matrix1.set(savedMatrix);  
                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        matrixCheck = matrixCheck();
                        if (matrixCheck == false) {
                            matrix.set(matrix1);
                            invalidate();
                        } else {
                            // A rejected drag reports the event as not consumed.
                            ret = false;
                        }
                    }
                }   
                break;
                
            // 一个手指离开屏幕
            case MotionEvent.ACTION_POINTER_UP:  
                // The remaining finger does nothing until the next ACTION_DOWN. If the image now
                // fits vertically, it snaps back to the fitted, centred state.
                mode = NONE; 
                // 是否需要还原到viewport
                float h = getHoriHight();
                if (h <= mScreenHight) {
                    updateBitmap();
                }
                break;
            }
        }
        return ret;  
    }  

    /**
     * 解码本地文件、生成Bitmap
     * @param path - 文件路径
     * @return newBitmap
     */
    private Bitmap imageDecodeFromLocal(String path) {
        Bitmap newBitmap = null;
        File image = new File(path);
        //更新lastModified使该文件为最新使用的；      
        image.setLastModified(System.currentTimeMillis());
        String pathName = path;
        Log.d(TAG, "imageDecodeFromLocal: " + path);
        if (image.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //只解码出outWidth、outHeight；
            BitmapFactory.decodeFile(pathName, options);
            Log.d(TAG, "Image W & H: " + options.outWidth + " " + options.outHeight);

            //内存不足时逐步增大采样率重试
            int scale = 0;
            // Example: sample size 1 runs out of memory, 2 succeeds, and the log shows scale 2.
            do {
                scale++;
                options.inJustDecodeBounds = false; //真正解码位图；   
                options.inSampleSize = scale; //采样率
                try {
                    newBitmap = BitmapFactory.decodeFile(pathName, options);
                    // 没有内存不足时返回null说明文件无法解码，不再重试
                    break;
                } catch (OutOfMemoryError e) {  
                    Log.d(TAG, "image decode fail !" + e.getMessage());
                    newBitmap = null;
                }    
            } while (newBitmap == null);
            Log.d(TAG, "Image Scale: " + scale);
        } else {
            Log.d(TAG, "File is not exits !");
        }
        return newBitmap;
    }

    /**
     * 检查图像范围是否处于有效范围（在ImageView范围内）
     */
    private boolean matrixCheck() {
        float[] f = new float[9];
        // Reads matrix1, the candidate, not the committed matrix.
        matrix1.getValues(f);
        // 图片4个顶点的坐标  
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
        float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
        float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
        float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
        float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];
        // 图片宽度  
        imageWidth = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        if (imageWidth < mScreenWidth / 3) {
            return true;
        }
        if (imageWidth > mScreenWidth * 3) {
            return true;
        }
        // A candidate is rejected when all four corners lie in one outer third. On a 1080-wide
        // screen that means every x below 360 or every x above 720 (integer division); the same
        // applies to y with the height.
        if ((x1 < mScreenWidth / 3) && (x2 < mScreenWidth / 3) // 左边越界  
                && (x3 < mScreenWidth / 3) && (x4 < mScreenWidth / 3)) {
            return true;
        }
        if ((x1 > mScreenWidth * 2 / 3) && (x2 > mScreenWidth * 2 / 3) // 右边越界  
                && (x3 > mScreenWidth * 2 / 3)
                && (x4 > mScreenWidth * 2 / 3)) {
            return true;
        }
        if ((y1 < mScreenHight / 3) && (y2 < mScreenHight / 3) // 上边越界  
                && (y3 < mScreenHight / 3) && (y4 < mScreenHight / 3)) {
            return true;
        }
        if ((y1 > mScreenHight * 2 / 3) && (y2 > mScreenHight * 2 / 3) // 下边越界  
                && (y3 > mScreenHight * 2 / 3) && (y4 > mScreenHight * 2 / 3)) {
            return true;
        }
        return false;
    }

    /**
     * 获取ImageView中心点位
     * @return 中心点
     */
    private PointF getCenterOfView() {
        int x = 0;
        int y = 0;
        x = getWidth() / 2;
        y = getHeight() / 2;
        PointF centerF = new PointF(x, y);
        return centerF;
    }

    /**
     * 获取图片中心点位
     * @return 中心点
     */
    private PointF getImageCenter() {
        float w_x = 0;
        float w_y = 0;
        float[] f = new float[9];
        matrix.getValues(f);
        // The centre is the midpoint of mapped (0,0) and (w,h), which stay opposite corners under
        // any rotation or scale.
        float h_x = f[0] * 0 + f[1] * 0 + f[2];
        float h_y = f[3] * 0 + f[4] * 0 + f[5];
        w_x = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
        w_y = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];
        w_x = (w_x - h_x) / 2 + h_x;
        w_y= (w_y - h_y) / 2 + h_y;
        PointF imageCenterF = new PointF(w_x, w_y);
        return imageCenterF;
    }
    
    /**
     * 获取Y方向高度
     * @return 高度值
     */
    private float getHoriHight() {
        float maxY;
        float minY;
        float[] f = new float[9];
        // Uses the committed matrix and returns the vertical extent of the four mapped corners: a
        // fitted 1080x540 image gives 540, and after a 90-degree rotation it gives 1080.
        matrix.getValues(f);
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
        float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
        float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];
        
        maxY = minY = y1;
        // else-if is enough: minY never exceeds maxY, so a value above maxY cannot also be below
        // minY.
        if (y2 > maxY) {
            maxY = y2;
        }
        else if (y2 < minY) {
            minY = y2;
        }
        
        if (y3 > maxY) {
            maxY = y3;
        }
        else if (y3 < minY) {
            minY = y3;
        }
        
        if (y4 > maxY) {
            maxY = y4;
        }
        else if (y4 < minY) {
            minY = y4;
        }
        return maxY - minY;
    }

    /**
     * 计算两指之间的距离
     */
    @SuppressWarnings("deprecation")
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; indices 0 and 1 are the first two fingers still down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * 计算两点之间的旋转角度
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("FloatMath")
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the direction of the line between the two fingers, converted to degrees from
        // -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 加载图片线程
     */
    private class DecodeThread extends SimpleThread {
        private String mPath;
        public DecodeThread(String path) {    
            this.mPath = path;
        }
        @Override
        protected void work() {
            //加载图片 
            final Bitmap bitmap = imageDecodeFromLocal(this.mPath);
            // the view uses the bitmap on the UI thread, so it is handed over there, and only while this
            // is still the image asked for last
            mPlayerActivity.runOnUiThread(new Runnable() {
                public void run() {
            if (!mPath.equals(mImagePath)) {
                return;
            }
            mBitmap = bitmap;
            if (mBitmap != null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The handler gets only the file name, the text after the last '/':
                // "/sdcard/pics/a.jpg" gives "a.jpg", and a path with no '/' is sent whole.
                bundle.putString("ImageName", mPath.substring(mPath.lastIndexOf("/") + 1, mPath.length()));
                msg.setData(bundle);
                msg.what = ImagePlayerActivity.HandlerMsg.HMSG_UPDATE_IMAGEVIEW.ordinal();
                mPlayerActivity.mHandler.sendMessage(msg);
                Log.d(TAG, "DecodeThread over !");
            }
            else {
                // A missing or undecodable file leaves mBitmap null, so touch and draw do nothing,
                // and the failure is reported to the handler.
                Message msg = new Message();
                msg.what = ImagePlayerActivity.HandlerMsg.HMSG_LOAD_FAIL.ordinal();
                mPlayerActivity.mHandler.sendMessage(msg);
            }
                }
            });
            // Ends this thread once the hand-off is posted; the posted block runs later on the UI
            // thread.
            this.quit();
        }
    }
}
