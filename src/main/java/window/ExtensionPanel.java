package window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ChannelListener;
import tg.DeviceEventListener;

/**
 * The panel of a play window's extra controls (the device's light), shown in a part of the page:
 * the channel it is for, a value bar (0 to MAX) and buttons to pick a value and to close it. A
 * value picked on the bar is told to the progress listener (the page), which shows it through
 * setProgress; "pick" asks the result listener to show its picker; closing tells the page's state
 * and extend listeners that the panel is gone.
 */
public class ExtensionPanel {

    public static final int MAX = 100;

    private final Context context;
    /** The window's channel, and whether it plays (the panel's window). */
    private final IntSupplier windowChannel;
    private final BooleanSupplier windowPlaying;
    private ProgressCallback resultListener;
    private ProgressCallback progressListener;
    private ChannelListener stateListener;
    private DeviceEventListener extendListener;
    private ErrorCallback controlListener;
    private ViewGroup parent;
    private LinearLayout view;
    private SeekBar bar;
    private TextView title;
    private int channel;
    private int value;
    private boolean editable = true;
    private boolean expanded;
    private boolean showing;

    public ExtensionPanel(Context context, IntSupplier windowChannel, BooleanSupplier windowPlaying) {
        this.context = context;
        this.windowChannel = windowChannel;
        this.windowPlaying = windowPlaying;
    }

    /** Asked to show a picker for a value (onResult(value, MAX, editable)). */
    public void setOnResultListener(ProgressCallback listener) {
        this.resultListener = listener;
    }

    /** Told each value picked (onProgress(value, channel, dragging)). */
    public void setProgressListener(ProgressCallback listener) {
        this.progressListener = listener;
    }

    public ProgressCallback getProgressListener() {
        return progressListener;
    }

    /** The live view, told when the panel closes (onExtensionViewToggled(parent, false)). */
    public void setOnStateListener(ChannelListener listener) {
        this.stateListener = listener;
    }

    /** The base-station live view, told when the panel closes (onExtendChanged(parent, false)). */
    public void setOnExtendListener(DeviceEventListener listener) {
        this.extendListener = listener;
    }

    /** Told when a control of the panel can't act (onError): the window plays nothing. */
    public void setControlListener(ErrorCallback listener) {
        this.controlListener = listener;
    }

    public void show(ViewGroup parent, Object tag) {
        show(parent, tag, windowChannel.getAsInt());
    }

    /** Shows the panel for the window's channel in parent (replacing what parent showed). */
    public void show(ViewGroup parent, Object tag, int channel) {
        if (parent == null) {
            return;
        }
        dismissView();
        this.parent = parent;
        this.channel = channel;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setTag(tag);
        title = new TextView(context);
        title.setText(FunSDK.TS("Light") + " " + (channel + 1));
        view.addView(title);
        bar = new SeekBar(context);
        bar.setMax(MAX);
        bar.setProgress(value);
        bar.setEnabled(editable);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    pick(progress, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pick(seekBar.getProgress(), false);
            }
        });
        view.addView(bar);
        LinearLayout buttons = new LinearLayout(context);
        Button pickButton = new Button(context);
        pickButton.setText(FunSDK.TS("OK"));
        pickButton.setOnClickListener(v -> {
            if (resultListener != null) {
                resultListener.onResult(value, MAX, editable);
            }
        });
        buttons.addView(pickButton);
        Button close = new Button(context);
        close.setText(FunSDK.TS("Close"));
        close.setOnClickListener(v -> close());
        buttons.addView(close);
        view.addView(buttons);
        parent.removeAllViews();
        parent.addView(view);
        parent.setVisibility(View.VISIBLE);
        showing = true;
    }

    private void pick(int progress, boolean dragging) {
        if (!windowPlaying.getAsBoolean()) {
            if (controlListener != null && !dragging) {
                controlListener.onError();
            }
            return;
        }
        value = progress;
        if (progressListener != null) {
            progressListener.onProgress(progress, channel, dragging);
        }
    }

    public void showControls(ViewGroup parent, Object tag, int channel) {
        show(parent, tag, channel);
    }

    /** A value picked in the page's picker. */
    public void setProgress(int progress, int index, boolean dragging) {
        value = Math.max(0, Math.min(MAX, progress));
        if (bar != null) {
            bar.setProgress(value);
        }
    }

    public int getValue() {
        return value;
    }

    /** Whether the panel's value can be changed. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (bar != null) {
            bar.setEnabled(editable);
        }
    }

    /** Expanded: the value bar shows; collapsed: only the title and buttons. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (bar != null) {
            bar.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        if (view != null) {
            view.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** Takes the panel away (the page closed it). */
    public void dismiss() {
        dismissView();
    }

    private void close() {
        ViewGroup shownIn = parent;
        dismissView();
        if (stateListener != null) {
            stateListener.onExtensionViewToggled(shownIn, false);
        }
        if (extendListener != null) {
            extendListener.onExtendChanged(shownIn, false);
        }
    }

    private void dismissView() {
        if (parent != null && view != null) {
            parent.removeView(view);
        }
        view = null;
        bar = null;
        title = null;
        parent = null;
        showing = false;
    }
}
