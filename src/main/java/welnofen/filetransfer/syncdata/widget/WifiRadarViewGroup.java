/*
 * Places one icon view per device around a radar circle. setDatas rebuilds the child views from a
 * device list, onMeasure sizes the group and keeps its shorter side in viewSize and viewHeight,
 * and onLayout positions each device view from its angle and proportion. Child 0 is taken to be
 * the scan circle, so the device view at child index i reads its angle from angles at i - 1. A
 * device keeps the same random angle across calls because angles are remembered by device name.
 */
package welnofen.filetransfer.syncdata.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welnofen.filetransfer.syncdata.R;

import app.listener.MultiClickListener;


/**
 * @ClassName: WifiRadarViewGroup
 * @Description: WifiRadarViewGroup：雷达界面
 */
public class WifiRadarViewGroup extends ViewGroup {

    /**
     * Angle in degrees for each position in the latest device list, rebuilt on every setDatas
     * call.
     */
    public final SparseArray<Float> angles = new SparseArray<Float>();//用来标示随机的角度
    /**
     * Angles by device name. This map is not cleared in the code shown, so a device that reappears
     * is drawn at the same angle.
     */
    public final Map<String, Float> angleByName = new HashMap<String, Float>();
    public RadarClickListener radarClickListener;
    public int viewSize; //大小
    public int viewHeight; //添加高度变量

    public WifiRadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 传过来的设备信息
     */
    public void setDatas(List<SubCmdDeviceInfo> deviceList) {
        // 移除布局中之前所有的子View，除了扫描效果圆
        for (int j = 0; j < 6; j++) {
            // Removing a child shifts the later ones down, so a single pass skips every other one.
            // The outer loop repeats the pass six times to remove more of them. Index 0 stays in
            // place as the scan circle.
            for (int i = 0; i < this.getChildCount(); i++) {
                View childView = this.getChildAt(i);
                if (i != 0) {
                    this.removeView(childView);
                }
            }
        }

        angles.clear();

        for (int i = 0; i < deviceList.size(); i++) {
            SubCmdDeviceInfo deviceInfo = deviceList.get(i);
            if (deviceInfo != null) {
                if (angleByName.containsKey(deviceInfo.getDeviceName())) {
                    angles.put(i, angleByName.get(deviceInfo.getDeviceName()));
                } else {
                    // A name not seen before gets a random angle in [0, 360).
                    float angle = (float) (Math.random() * 360);
                    angleByName.put(deviceInfo.getDeviceName(), angle);
                    angles.put(i, angle);
                }
            }
        }

        for (int i = 0; i < deviceList.size(); i++) {
            RadarDeviceView deviceView = new RadarDeviceView(getContext());

            SubCmdDeviceInfo subCmdDeviceInfo = deviceList.get(i);
            if (subCmdDeviceInfo != null) {
                // 设置距离中心的比例
                deviceView.setProportion(0.1F * i);
                deviceView.setPhoneName(subCmdDeviceInfo.getDeviceName());

                // Platforms other than Android or iOS, compared ignoring case, get no bitmap.
                if (subCmdDeviceInfo.getPlatform().equalsIgnoreCase("Android")) {
                    deviceView.setmBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_android));
                } else if (subCmdDeviceInfo.getPlatform().equalsIgnoreCase("iOS")) {
                    deviceView.setmBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_apple));
                }
                this.addView(deviceView);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount(); // 获取子View的数量

        View circleView = this.findViewById(R.id.id_scan_circle); // 获取ID为id_scan_circle的View对象
        if (circleView != null) {
            circleView.layout(0, 0, circleView.getMeasuredWidth(), circleView.getMeasuredHeight()); // 布局circleView到指定位置
        }

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i); // 获取当前子View
            if (child.getId() == R.id.id_scan_circle) {
                continue; // 如果是circleView，则跳过本次循环
            }

            // The angle is shifted by 5 degrees before cos and sin turn it into an offset of half
            // viewSize times the proportion. The offset is capped only at the right and bottom
            // edges.
            float cosVal = (float) Math.cos(Math.toRadians(angles.get(i - 1) - 5)); // 获取角度的余弦值
            float l = ((RadarDeviceView) child).getProportion() * cosVal * viewSize / 2; // 根据余弦值和比例计算X坐标偏移量
            if (l > this.getMeasuredWidth() - child.getMeasuredWidth()) {
                l = this.getMeasuredWidth() - child.getMeasuredWidth(); // X坐标不能超过容器宽度
            }

            float sinVal = (float) Math.sin(Math.toRadians(angles.get(i - 1) - 5)); // 获取角度的正弦值
            float t = ((RadarDeviceView) child).getProportion() * sinVal * viewSize / 2; // 根据正弦值和比例计算Y坐标偏移量
            if (t > this.getMeasuredHeight() - child.getMeasuredHeight()) {
                t = this.getMeasuredHeight() - child.getMeasuredHeight(); // Y坐标不能超过容器高度
            }

            // Views whose angle is exactly 0 are not laid out and get no click listener. The extra
            // viewSize/(i + 1) shift shrinks with the index: with viewSize 600, child 1 moves 300
            // right and child 2 moves 200.
            if (angles.get(i - 1) != 0) {
                child.layout((int) l + viewSize / (i + 1), (int) t + viewHeight / (i + 1), (int) l + child.getMeasuredWidth() + viewSize / (i + 1), (int) t + child.getMeasuredHeight() + viewHeight / (i + 1)); // 布局子View
                // The listener gets the child index i, which counts the scan circle as 0.
                child.setOnClickListener(new MultiClickListener(WifiRadarViewGroup.this, i));
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(widthMeasureSpec);
        int height = resolveSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        viewSize = getMeasuredWidth(); //设置视图的宽度
        viewHeight = getMeasuredHeight(); //设置视图的高度

        // Both sizes become the shorter side, so a 1080x1500 measure gives 1080 for each and keeps
        // the radar square.
        int specSize = Math.min(viewSize, viewHeight); //设置最小界面尺寸
        viewSize = specSize; //此界面的大小
        viewHeight = specSize; //此界面的高度

        measureChildren(widthMeasureSpec, heightMeasureSpec); //测量孩子的尺寸
    }

    /**
     * 设置尺寸
     */
    public final int resolveSize(int measureSpec) {
        int defaultSize = 300; //默认尺寸

        int resultSize = defaultSize; //最后的尺寸

        int specMode = MeasureSpec.getMode(measureSpec); //模式
        int specSize = MeasureSpec.getSize(measureSpec); //尺寸

        // Example: AT_MOST with 1080 gives min(300, 1080) = 300, EXACTLY with 1080 gives 1080, and
        // UNSPECIFIED gives 300.
        if (specMode == MeasureSpec.EXACTLY) {
            resultSize = specSize; //设置为精确尺寸
        } else if (specMode == MeasureSpec.AT_MOST) {
            resultSize = Math.min(defaultSize, specSize); //设置为最小尺寸
        } else {
            resultSize = defaultSize; //设置为默认尺寸
        }
        return resultSize;
    }

    public void setRadarClickListener(RadarClickListener l) {
        this.radarClickListener = l;
    }

    public interface RadarClickListener {

    }
}
