/*
 * Abstract fragment that lets the user take a photo or pick an image from a gallery app, then
 * hands the result's path to picFileCallback. showDialog shows a reusable popup whose buttons
 * lead, through onClick, to doTakePhoto or doPickPhotoFromGallery; both start an activity for a
 * result, and onActivityResult tells them apart by request code. For the camera the target file is
 * chosen before launch and kept in mCurrentPhotoFile, which is carried through the saved instance
 * state. Callback type 1 means a camera file path, type 2 a gallery path or URI string.
 */
package com.caltavik.lingdangcrm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltavik.lingdangcrm.util.MessageUtil;

import java.io.File;

public abstract class MyBasePicFragment extends MyBaseFragment implements
		PicFileCallback, OnClickListener {
	protected View mContentView;
	private PopupWindow mPopupWindow;
	private TextView mCancelView;
	private TextView mFromCameraView;
	private TextView mFromGalleryView;
	private File mCurrentPhotoFile;
	private String mFilePath;
	/**
	 * Camera photos go under DCIM/Camera on external storage; doTakePhoto creates the folder when
	 * missing.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int REQ_CODE_FROM_CAMERA = 0xb001;
	private static final int REQ_CODE_FROM_GALLERY = 0xb002;
	public View mPicMarkView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may outlive this fragment: the file it writes to comes back with the saved state.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("current_photo_file");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("current_photo_file", mCurrentPhotoFile);
	}

	/**
	 * The popup and its three buttons are built on the first call and reused; it is shown at the
	 * bottom of the activity's title_view, so the host layout must contain that view.
	 */
	public void showDialog() {
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.fragment_pic_dialog,
					null);
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mFromCameraView = (TextView) contentView
					.findViewById(R.id.from_camera_view);
			mFromGalleryView = (TextView) contentView
					.findViewById(R.id.from_gallery_view);
			mCancelView = (TextView) contentView.findViewById(R.id.cancel_view);
			mFromCameraView.setOnClickListener(this);
			mFromGalleryView.setOnClickListener(this);
			mCancelView.setOnClickListener(this);
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(
				(View) getActivity().findViewById(R.id.title_view), Gravity.BOTTOM,
				0, 0);
	}

	@Override
	public void onClick(View v) {
		// Every branch dismisses the popup; the camera starts only when external storage is
		// mounted, otherwise a toast is shown.
		if (v == mCancelView) {
			popupDismiss();
		} else if (v == mFromCameraView) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				doTakePhoto();
			} else {
				MessageUtil.showShortToast(getActivity(), "sd卡不存在");
			}
			popupDismiss();
		} else if (v == mFromGalleryView) {
			doPickPhotoFromGallery();
			popupDismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so picFileCallback runs only on RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_FROM_CAMERA) {
				// The path comes from the file picked in doTakePhoto, not from the returned
				// intent.
				mFilePath = mCurrentPhotoFile.getPath();
				picFileCallback(mFilePath, 1);
			} else if (requestCode == REQ_CODE_FROM_GALLERY) {
				Uri uri = data.getData(); 
				// Maps the content URI to a file path through the DATA column; with no cursor, no
				// row or no DATA column, the URI string itself is passed on.
				Cursor cursor =  getActivity().getContentResolver().query(uri, null, null, null, null);
				if(cursor!=null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1){
				    mFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}else{
					mFilePath =uri.toString();
				}
				if (cursor != null) {
					cursor.close();
				}
				picFileCallback(mFilePath, 2);
			}
		}
	}

	/**
	 * When no app handles the pick intent, the exception is only printed and nothing else happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, REQ_CODE_FROM_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public Intent getPhotoPickIntent() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.setType("image/*");
	    return intent;
	}

	/**
	 * Fixes the output file before launch so onActivityResult knows where the photo went; any
	 * failure shows a toast instead of starting the camera.
	 */
	protected void doTakePhoto() {
		try {
			if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
				PHOTO_DIR.mkdirs();
			}
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
		} catch (Exception e) {
			MessageUtil.showShortToast(getActivity(), "拍照出错");
		}
	}

	/**
	 * Unique per millisecond: img_, the current time in milliseconds, then .jpg.
	 */
	private String getPhotoFileName() {
		return "img_" + System.currentTimeMillis() + ".jpg";
	}

	private static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

		return intent;
	}

	/**
	 * Does nothing when the popup was never built or is already hidden.
	 */
	private void popupDismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
