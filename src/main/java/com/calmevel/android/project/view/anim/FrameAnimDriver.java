package com.calmevel.android.project.view.anim;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a frame animation described by an &lt;animation-list&gt; XML resource (items with
 * android:drawable and android:duration) on an ImageView, one frame at a time, so no
 * AnimationDrawable with every bitmap loaded is needed.
 */
public class FrameAnimDriver {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface FrameAnimListener {
        void onLoadFail();

        void onLoaded();

        void onStart();

        void onComplete();

        void onRepeat();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<int[]> frames = new ArrayList<>();
    private ImageView imageView;
    private FrameAnimListener listener;
    private boolean loop;
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (index >= frames.size()) {
                if (!loop) {
                    finish();
                    return;
                }
                index = 0;
                if (listener != null) listener.onRepeat();
            }
            int[] frame = frames.get(index++);
            imageView.setImageResource(frame[0]);
            handler.postDelayed(this, frame[1]);
        }
    };

    /**
     * Reads the frames of xmlRes and plays them on imageView from frame startIndex; loop repeats
     * them until stop(). A list that cannot be read (or has no frames) reports onLoadFail.
     */
    public void loadAnimFromXML(int xmlRes, ImageView imageView, boolean loop, int startIndex, FrameAnimListener listener) {
        stop();
        this.imageView = imageView;
        this.loop = loop;
        this.listener = listener;
        frames.clear();
        try (XmlResourceParser parser = imageView.getResources().getXml(xmlRes)) {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
                    if (drawable != 0) frames.add(new int[]{drawable, Math.max(duration, 1)});
                }
                event = parser.next();
            }
        } catch (Exception e) {
            frames.clear();
        }
        if (frames.isEmpty()) {
            if (listener != null) listener.onLoadFail();
            return;
        }
        if (listener != null) listener.onLoaded();
        index = Math.max(0, Math.min(startIndex, frames.size() - 1));
        running = true;
        if (listener != null) listener.onStart();
        handler.post(nextFrame);
    }

    /**
     * Stops the animation (reporting onComplete if it was playing).
     */
    public void stop() {
        if (running) finish();
    }

    private void finish() {
        running = false;
        handler.removeCallbacks(nextFrame);
        if (listener != null) listener.onComplete();
    }
}
