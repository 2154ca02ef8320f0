/*
 * Shows a modal message dialog whose content is chosen by a numeric mode given at construction.
 * onCreate styles the title, message and buttons. For mode 31222 it then fills in the sign-out
 * confirmation texts, shows the button row and makes the dialog non-cancelable. With mode 0 it
 * dismisses itself at once, and other positive modes keep the layout's default content. Which
 * button is clicked decides whether the caller's dismiss or cancel listener runs.
 */
package com.dordaren.bubl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordaren.bubl.BublApplication;
import com.dordaren.bubl.R;

/**
 * A dialog displays a small amount of information or an error message
 */
public class InfoDialog extends Dialog implements View.OnClickListener {
  /** The dialog's message mode. */
  private int mode = 0;

  /**
   * Constructor.
   *
   * @param context The context the dialog is running in.
   */
  public InfoDialog(Context context) {
    super(context, android.R.style.Theme_Holo_Light_Dialog);
    if (context instanceof Activity) {
      this.setOwnerActivity((Activity) context);
    }
  }

  public InfoDialog(Context context, int mode) {
    this(context);
    this.mode = mode;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_info_btn_confirm:
        // The cancel listener is cleared before dismissing, so confirm reaches only the dismiss
        // listener.
        this.setOnCancelListener(null);
        dismiss();
        break;
      case R.id.dialog_info_btn_decline:
        // cancel also dismisses, so the dismiss listener is cleared first and decline reaches only
        // the cancel listener.
        this.setOnDismissListener(null);
        cancel();
        break;
      default:
        break;
    }
  }

  /**
   * Initialize and set layout.
   */
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    // The title feature has to be requested before the content view is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_info);

    BublApplication.applyTextStyle((TextView)findViewById(R.id.dialog_info_title), BublApplication.semiboldFont, Color.BLACK, false);
    BublApplication.applyTextStyle((TextView)findViewById(R.id.dialog_info_msg), BublApplication.regularFont, Color.BLACK, false);
    BublApplication.applyTextStyle((TextView)findViewById(R.id.dialog_info_btn_confirm), BublApplication.semiboldFont);
    BublApplication.applyTextStyle((TextView)findViewById(R.id.dialog_info_btn_decline), BublApplication.semiboldFont);

    // display the specific dialog
    if (mode > 0) {
      switch (mode) {
        case 31222:
          // confirmation dialog
          ((TextView)findViewById(R.id.dialog_info_title))
              .setText(R.string.err_connection_sign_out_title);
          ((TextView)findViewById(R.id.dialog_info_msg))
              .setText(R.string.err_connection_sign_out_msg);
          (findViewById(R.id.dialog_info_btn_layout))
              .setVisibility(View.VISIBLE);
          Button button = (Button)findViewById(R.id.dialog_info_btn_confirm);
          button.setText(R.string.err_connection_sign_out_confirm);
          button.setOnClickListener(this);
          button = (Button)findViewById(R.id.dialog_info_btn_decline);
          button.setText(R.string.err_connection_sign_out_decline);
          button.setOnClickListener(this);
          // The back key no longer closes the dialog, so the user has to pick one of the two
          // buttons.
          setCancelable(false);
          break;
        default:
          break;
      }
    } else {
      // Mode 0, the default from the one-argument constructor, closes the dialog straight after it
      // is created.
      dismiss();
    }
  }
}
