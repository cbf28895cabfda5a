/*
 * Posts a message, optionally with a picture, to the url passed in the intent. onCreate gets the
 * url either from the intent or from the saved state, then wires up the text editor, the
 * attachment button and the submission button. The attachment dialog opens the gallery or the
 * camera. onActivityResult then hands the picture's uri to attachPicture, which reads the whole
 * picture into memory. On submission, a MessagePostageAsyncTask gets the text, the picture bytes
 * and a callback, and that callback opens the success or failure dialog. The errorCode field
 * carries the failure from showFailure into onCreateDialog.
 */
package com.cyvotia.app708813.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app708813.IOperationCallback;
import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

/**
 * The activity responsible for posting a message, optionally with a picture from the camera or the gallery, 
 * to the url of a "message" section.
 *
 */
public class MessagePostageActivity extends BaseActivity {

	/**
	 * These ids go to showDialog and removeDialog, and onCreateDialog switches on them; the two
	 * outcome ids share one case there.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;
	
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	private static final int SUCCESS_OUTCOME_DIALOG_ID = 2;
	
	private static final int ATTACHMENT_DIALOG_ID = 3;
	
	/**
	 * These request codes go to startActivityForResult and are checked in onActivityResult, which
	 * ignores results carrying any other code.
	 */
	private static final int GALLERY_REQUEST_CODE = 1;
	
	private static final int CAMERA_REQUEST_CODE = 2;
	
	/**
	 * Set by this activity when the picture to attach could not be read; the other codes come from MessagePostageAsyncTask.
	 */
	private static final int ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE = -1;
	
	private EditText textEditor;
	
	private ImageView attachmentIndicator;
	
	private Button submissionButton;
		
	/**
	 * onCreateDialog reads this when it builds the failure dialog, so showFailure has to set it
	 * before showing that dialog.
	 */
	private int errorCode;
	
	private String url;	
	
	private boolean allowUntrustedSslCertificates;
	
	/**
	 * Where the camera is asked to store the picture it takes.
	 */
	private Uri cameraPictureUri;
	
	/**
	 * The attached picture, its content and its MIME type; null when none is attached.
	 */
	private Uri pictureUri;
	
	private byte[] picture;
	
	private String pictureType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On a fresh start the url comes from the intent, and the activity throws if it is
		// missing. On a restart the url and both picture uris come back from the bundle written by
		// onSaveInstanceState.
		if(savedInstanceState == null)
		{
			Intent receivedIntent = getIntent();
			if(receivedIntent.hasExtra(UiExtra.URL))
			{
				url = receivedIntent.getStringExtra(UiExtra.URL);
			}
			else
			{
				throw new InvalidParameterException();
			}
		}
		else
		{
			url = savedInstanceState.getString(UiExtra.URL);
			cameraPictureUri = savedInstanceState.getParcelable("cameraPictureUri");
			pictureUri = savedInstanceState.getParcelable("pictureUri");
		}
		
		// An extra that is present but null or blank is rejected here too.
		if(url == null || url.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}
		
		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.message_postage_activity);
		
		textEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
		attachmentIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
		submissionButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
		Button attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
		
		// Only the uri survives a restart, so the picture bytes are read again from it. If that
		// read fails, attachPicture detaches the picture and no error dialog is shown.
		if(pictureUri != null)
		{
			attachPicture(pictureUri);
		}
		
		textEditor.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {				
				
				// Blank text disables submission; for example "   " trims to length 0.
				submissionButton.setEnabled(s.toString().trim().length() != 0);
			}
		});
		
		attachmentButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				showDialog(ATTACHMENT_DIALOG_ID);
			}
		});
		
		submissionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// On success the form is cleared and the progress dialog is swapped for the
				// success dialog. On failure, showFailure swaps it for the failure dialog instead.
				IOperationCallback callback = new IOperationCallback() {

					public void onOperationSucceeded() {
						
						textEditor.setText("");
						detachPicture();
						
						removeDialog(PROGRESS_DIALOG_ID);
						showDialog(SUCCESS_OUTCOME_DIALOG_ID);
					}

					public void onOperationFailed(int errorCode) {
						
						showFailure(errorCode);
					}					
				};			
				
				showDialog(PROGRESS_DIALOG_ID);
				
				// The text and the picture are taken as they stand at the click; picture and
				// pictureType are null when nothing is attached.
				MessagePostageAsyncTask task = new MessagePostageAsyncTask(url, textEditor.getText().toString(), picture, pictureType, callback);				
				
				// The config flag read in onCreate decides whether the task gets the client built
				// by ConnectionUtils; otherwise no client is set on it.
				if(allowUntrustedSslCertificates)
				{					
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}
				
				task.execute();
			}
		});				
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(UiExtra.URL, url);
		outState.putParcelable("cameraPictureUri", cameraPictureUri);
		outState.putParcelable("pictureUri", pictureUri);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick, or a result for another request, leaves the current attachment
		// unchanged.
		if(resultCode != RESULT_OK || (requestCode != GALLERY_REQUEST_CODE && requestCode != CAMERA_REQUEST_CODE))
		{
			return;
		}
		
		// The gallery returns the picked uri in the result intent, while the camera writes to
		// cameraPictureUri. That uri is kept in the saved state so it is still known if this
		// activity is recreated while the camera runs.
		Uri uri = requestCode == GALLERY_REQUEST_CODE ? (data == null ? null : data.getData()) : cameraPictureUri;
		
		if(uri == null || !attachPicture(uri))
		{
			showFailure(ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Unknown ids return null.
		Dialog dlg = null;
		AlertDialog.Builder builder;
		
		switch (id) 
		{
			case PROGRESS_DIALOG_ID:
				ProgressDialog progressDlg = new ProgressDialog(MessagePostageActivity.this);
				progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);			
				dlg = progressDlg;
			break;
			
			case FAILURE_OUTCOME_DIALOG_ID:
			case SUCCESS_OUTCOME_DIALOG_ID:
				
				// The failure text depends on errorCode at the moment the dialog is built, so a
				// cached failure dialog would show an old error.
				String notification = id == SUCCESS_OUTCOME_DIALOG_ID ? getString(R.string.message_postage_activity_success_notification) : convertToNotification(errorCode);
				
				builder = new AlertDialog.Builder(MessagePostageActivity.this);
				builder.setCancelable(false).setMessage(notification).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {								
								dialog.dismiss();
							}
						});
				dlg = builder.create();
			break;
			
			case ATTACHMENT_DIALOG_ID:
				
				// Item 0 is the gallery and item 1 the camera, matching the which check below.
				CharSequence[] items = new CharSequence[] {
						getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
						getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)};
				
				builder = new AlertDialog.Builder(MessagePostageActivity.this);
				builder.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title)).setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(which == 0)
								{
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									startActivityForResult(intent, GALLERY_REQUEST_CODE);
								}
								else
								{
									// the camera stores the full picture at a new media store entry
									cameraPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPictureUri);
									startActivityForResult(intent, CAMERA_REQUEST_CODE);
								}
							}
						});
				dlg = builder.create();
			break;
			
			default:								
			break;
		}	
		
		return dlg;	
	}	
	
	private void showFailure(int errorCode)
	{
		this.errorCode = errorCode;
		
		// removeDialog drops the cached failure dialog so that onCreateDialog builds it again with
		// the new errorCode. The progress dialog is removed too, because a failure can end a
		// submission.
		removeDialog(PROGRESS_DIALOG_ID);
		removeDialog(FAILURE_OUTCOME_DIALOG_ID);
		showDialog(FAILURE_OUTCOME_DIALOG_ID);
	}
	
	/**
	 * Reads the picture at the uri and attaches it.
	 * @return false when the picture could not be read.
	 */
	private boolean attachPicture(Uri uri)
	{
		InputStream in = null;
		try
		{
			in = getContentResolver().openInputStream(uri);
			// The picture is copied into memory in 4096-byte chunks until read returns -1; the
			// task later sends these bytes.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			
			String type = getContentResolver().getType(uri);
			
			picture = out.toByteArray();
			// If the provider reports no MIME type, image/jpeg is assumed.
			pictureType = type == null ? "image/jpeg" : type;
			// These fields are set only after a complete read, so a failed read never leaves a
			// partial attachment; detachPicture then clears them.
			pictureUri = uri;
			attachmentIndicator.setVisibility(View.VISIBLE);
			return true;
		}
		catch(IOException e)
		{
			LogSystem.getLogger().debug(String.format("the picture to attach could not be read (Uri=%s): %s", uri, e.getMessage()));
			detachPicture();
			return false;
		}
		finally
		{
			if(in != null)
			{
				try
				{
					// A failed close is ignored, since by then the bytes are either fully read or
					// the attach has already failed.
					in.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}
	
	private void detachPicture()
	{
		// All three picture fields are cleared together. INVISIBLE hides the indicator while
		// keeping its space in the layout.
		picture = null;
		pictureType = null;
		pictureUri = null;
		attachmentIndicator.setVisibility(View.INVISIBLE);
	}
	
	private String convertToNotification(int errorCode)
	{
		String notification = null;
						
		switch (errorCode)
		{					
			case ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
				
			case MessagePostageAsyncTask.SERVER_ERROR_CODE:					
				notification = getString(R.string.message_postage_activity_server_error_notification);
				break;
								
			case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
				
			case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_network_error_notification);
				break;
			
			// Any code not listed above, including other codes from the task, gets the general
			// error message.
			default:
				notification = getString(R.string.message_postage_activity_general_error_notification);
				break;
		}
		
		return notification;
	}	
}
