/*
 * Builds a title-less dialog from a layout, seeds three sliders from the given colour and repaints
 * the swatch from all three whenever one moves. The listener hears one outcome: onColorChanged
 * with the slider colour after OK, or onCancel through the dialog's cancel listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.alvovan.standout.R;

/**
 * Lets the user choose an opaque colour with red, green and blue sliders over a swatch. OK hands the
 * colour to the listener; Cancel and the back key cancel.
 */
public class ColorPickerDialog extends Dialog {

    public interface ColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onColorChanged(ColorPickerDialog dialog, int color);
    }

    private final SeekBar red, green, blue;
    private final View swatch;

    public ColorPickerDialog(Context context, int color, final ColorPickerListener listener) {
        super(context);
        // Has to come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_picker);
        swatch = findViewById(R.id.swatch);
        red = (SeekBar) findViewById(R.id.red);
        green = (SeekBar) findViewById(R.id.green);
        blue = (SeekBar) findViewById(R.id.blue);
        // Only the red, green and blue parts are taken, so a translucent colour comes back opaque.
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        // The slider listener is attached only below, so the seeded progress never reaches it and
        // the swatch needs this first paint.
        swatch.setBackgroundColor(getColor());

        // One listener serves all three sliders and reads all three each time, so the order of
        // changes doesn't matter.
        SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swatch.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        red.setOnSeekBarChangeListener(sliderListener);
        green.setOnSeekBarChangeListener(sliderListener);
        blue.setOnSeekBarChangeListener(sliderListener);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss doesn't fire the cancel listener, so OK never also reports onCancel.
                dismiss();
                listener.onColorChanged(ColorPickerDialog.this, getColor());
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the cancel listener below, the same path the back key takes.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(ColorPickerDialog.this);
            }
        });
    }

    /** The opaque colour that the sliders show. */
    private int getColor() {
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }
}
