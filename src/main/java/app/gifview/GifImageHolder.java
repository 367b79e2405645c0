package app.gifview;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import dialog.IndicatorHolder;

import push.PushPermissionHelper;

/**
 * Adapts a GifImageView to the loading dialog's IndicatorHolder. start and stop do nothing while the view has no drawable.
 */
public class GifImageHolder implements IndicatorHolder<GifImageView> {

    public GifImageView gifView;

    @Override
    public void stop() {
        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
        if(drawable != null){
            drawable.stop();
        }
    }

    @Override
    public void start() {
        GifDrawable drawable = (GifDrawable) gifView.getDrawable();
        if(drawable != null){
            // A loop count of 0 repeats the GIF endlessly.
            drawable.setLoopCount(0);
            drawable.start();
        }
    }

    @Override
    public void bind(GifImageView raw) {
        gifView = raw;
        gifView.setImageResource(PushPermissionHelper.placeholder);
    }

    @Override
    public GifImageView getView() {
        return gifView;
    }
}
