/*
 * Picks a camera size from a list of supported sizes. Each selection method sorts the caller's
 * list in place by height, smallest first, and returns the first size that passes its test. The
 * single instance is created on the first getInstance call.
 */
package com.calmetra.book.util;

import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机预览和拍照尺寸选择工具类
 *
 */
public class MyCamPara {
    private static MyCamPara myCamPara = null;
    private final CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private MyCamPara() {
    }
    public static MyCamPara getInstance() {
        if (myCamPara == null) {
            myCamPara = new MyCamPara();
            return myCamPara;
        } else {
            return myCamPara;
        }
    }
    /**
     * Returns the first size wider than th whose width/height ratio is within 0.2 of 1.3. If none
     * passes, s is left at the last and tallest size, and for an empty list it is null.
     */
    public Size getPreviewSizeOld(List<Size> list, int th) {
        Collections.sort(list, sizeComparator);
        int i = 0;
        Size s = null;
        for(i=0; i < list.size(); i++) {
            s = list.get(i);
            if((s.width > th) && equalRate(s, 1.3f)) {
                break;
            }
        }
        return s;
    }
    /**
     * Integer division makes temp 0 when the first size is wider than it is tall; for example,
     * 1080 / 1920 = 0. In that case every size is swapped in place, and the search then looks for
     * height >= th and width exactly equal to rate. Only the chosen size is swapped back; the
     * others in the caller's list stay swapped.
     */
    public Size getPreviewSize(List<Size> list, int th, int rate) {
        int temp = list.get(0).height / list.get(0).width;
        boolean isRate = false;
        if (temp == 0) {
            for(Size s : list) {
                int h = s.height;
                s.height = s.width;
                s.width = h;
            }
            isRate = true;
        }
        Collections.sort(list, sizeComparator);
        int i = 0;
        Size s = null;
        for(i=0; i < list.size(); i++) {
            s = list.get(i);
            if(s.height >= th && s.width == rate) {
                break;
            }
        }
        if (isRate) {
            int h = s.height;
            s.height = s.width;
            s.width = h;
        }
        return s;
    }
    public Size getPictureSize(List<Size> list, int th) {
        Collections.sort(list, sizeComparator);
        int i = 0;
        Size s = null;
        for(i=0; i < list.size(); i++) {
            s = list.get(i);
            if((s.width > th) && equalRate(s, 1.3f)) {
                break;
            }
        }
        return s;
    }
    /**
     * Looks among sizes at least w wide for a height/width ratio exactly equal to h/w. If the loop
     * runs out without a match, it takes the stored size whose ratio is closest. When no size was
     * at least w wide, the map is empty and index 0 is returned.
     */
    public Size getPictureSize(List<Size> list, int w, int h) {
        float tmp = (float)h / (float)w;
        Collections.sort(list, sizeComparator);
        int i = 0;
        Size s = null;
        Map<Integer, Float> map = new HashMap<Integer, Float>();
        for(i=0; i < list.size(); i++) {
            s = list.get(i);
            if (s.width >= w) {
                float currentRate = (float)s.height / (float)s.width;
                map.put(i, currentRate);
                if (tmp == currentRate) {
                    break;
                }
            }
        }
        if (i == list.size()) {
            float v = 100f;
            int temp = 0;
            for(int key : map.keySet()) {
                float vtemp = Math.abs(map.get(key) - tmp);
                if (vtemp < v) {
                    v = vtemp;
                    temp = key;
                }
            }
            s = list.get(temp);
        }
        return s;
    }
    /**
     * For example, 1280x960 gives 1.333, which is within 0.2 of 1.3.
     */
    public boolean equalRate(Size s, float rate) {
        float r = (float)(s.width)/(float)(s.height);
        if(Math.abs(r - rate) <= 0.2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Compares by height only, so sizes of equal height keep their input order under the stable
     * Collections.sort.
     */
    public class CameraSizeComparator implements Comparator<Size>{
        public int compare(Size lhs, Size rhs) {
            if(lhs.height == rhs.height) {
                return 0;
            } else if(lhs.height > rhs.height) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
