/*
 * Shows an avatar-choice dialog whose four controls all drive one shared ImagePopup. show()
 * inflates head_choice into a new Dialog and attaches close, local, camera and choose listeners,
 * which reach dialog and photoPicker through this object. Each listener dismisses the dialog and
 * then toggles the picker. The bind methods and saveBitmap only forward to the picker and never
 * touch the dialog, so they work before or after show().
 */
package com.melleren.meefon.gui.mee;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.BitmapIndexListener;
import com.melleren.meefon.gui.BitmapNameListener;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.widget.ImagePopup;
import com.melleren.meefon.widget.ImageType;

public final class AvatarChoiceDialog
{
  private Context context;
  private BaseView view;
  /**
   * Package-private so the click listeners can dismiss it; null until show() runs.
   */
  Dialog dialog;
  ImagePopup photoPicker = null;

  public AvatarChoiceDialog(Context paramContext, BaseView paramBaseView)
  {
    this.context = paramContext;
    this.view = paramBaseView;
    this.photoPicker = new ImagePopup(paramContext, this.view, false, true);
  }

  public final void show() {
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and the content's height.
    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(-1, -2);
    layoutParam.gravity = Gravity.CENTER;
    LayoutInflater inflater = LayoutInflater.from(this.context);
    View panelContent = inflater.inflate(R.layout.head_choice, null);
    // Each show() builds a fresh Dialog, so dismiss() and the listeners reach only the latest one.
    this.dialog = new Dialog(this.context, R.style.MyDialog2);
    ((ImageView)panelContent.findViewById(R.id.ivClose)).setOnClickListener(new DismissClickListener(this));
    ((Button)panelContent.findViewById(R.id.btnLocal)).setOnClickListener(new LocalPhotoClickListener(this));
    ((Button)panelContent.findViewById(R.id.btnCamara)).setOnClickListener(new CameraClickListener(this));
    ((Button)panelContent.findViewById(R.id.btnChoose)).setOnClickListener(new ChooseClickListener(this));
    this.dialog.setContentView(panelContent, layoutParam);
    this.dialog.show();
  }

  public final void bindPhotoListener(BitmapNameListener photoNaming) {
    this.photoPicker.setCallback(photoNaming);
  }

  public final void bindCropListener(BitmapIndexListener toBeCrop) {
    this.photoPicker.setListener(toBeCrop);
  }

  public final void bindUploadListener(IntPair imagePane) {
    this.photoPicker.setCropRect(imagePane);
  }

  public final void bindResultListener(ImageType textType) {
    this.photoPicker.setImageType(textType);
  }

  public final void saveBitmap(String imageName, Bitmap image) {
    this.photoPicker.loadImage(imageName, image);
  }

  public final void dismiss() {
    // Guards a dismiss() that comes before any show().
    if (this.dialog != null)
      this.dialog.dismiss();
  }
}
