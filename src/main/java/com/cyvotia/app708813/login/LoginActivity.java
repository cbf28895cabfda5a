/*
 * Login screen that posts a username and password to a URL supplied by the launching intent, then
 * moves on to MainActivity on success. On first creation the URL comes from the intent, and after
 * recreation it comes from saved state; a missing or blank URL throws InvalidParameterException.
 * One text watcher, shared by both fields, enables the submit button only while both hold
 * non-blank text. A click shows a progress dialog and runs LoginAsyncTask. Its callback either
 * starts MainActivity or stores the error code and shows a failure dialog built from that code.
 */
package com.cyvotia.app708813.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app708813.IOperationCallback;
import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.activity.MainActivity;
import com.cyvotia.app708813.util.ConnectionUtils;

import java.security.InvalidParameterException;

/**
 * The activity responsible for logging in.
 *
 */
public class LoginActivity extends BaseActivity {

	/**
	 * IDs for the managed dialogs that onCreateDialog builds and that showDialog and removeDialog
	 * show or drop.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;
	
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	private EditText usernameField;
	
	private EditText passwordField;
	
	private Button submissionButton;
		
	/**
	 * Last failure code from LoginAsyncTask; the failure dialog reads it when built, so it must be
	 * set before showDialog.
	 */
	private int errorCode;
	
	private String url;	
	
	private boolean allowUntrustedSslCertificates;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A null bundle means a fresh start, where the intent must carry the URL; after recreation
		// the URL is restored from what onSaveInstanceState stored.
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
		}
		
		// Guards both paths, so an intent extra of "  " or a URL missing from the restored bundle
		// still throws.
		if(url == null || url.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}
		
		// Read once at creation, this flag decides for every later click whether the task gets a
		// client that accepts any SSL certificate.
		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.login_activity);
		
		usernameField = (EditText)findViewById(R.id.login_activity_username_field);
		passwordField = (EditText)findViewById(R.id.login_activity_password_field);
		submissionButton = (Button)findViewById(R.id.login_activity_submission_button);
		
		TextWatcher watcher = new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Runs after any edit in either field and rechecks both, so clearing one field
			// disables the button; whitespace-only text counts as empty.
			public void afterTextChanged(Editable s) {				
				
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				if(username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)				
				{
					submissionButton.setEnabled(false);		
				}
				else
				{
					submissionButton.setEnabled(true);
				}
			}
		};
		
		usernameField.addTextChangedListener(watcher);
		passwordField.addTextChangedListener(watcher);		
		
		
		submissionButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// These methods are called from LoginAsyncTask.onPostExecute once the request
				// finishes.
				IOperationCallback callback = new IOperationCallback() {

					public void onOperationSucceeded() {
						
						// Starts MainActivity with no transition animation and finishes this
						// activity, so Back does not return to the login form.
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						LoginActivity.this.finish();
						overridePendingTransition(0, 0);	
					}

					public void onOperationFailed(int errorCode) {
						
						// Only invalid credentials clear the password; the username is kept so the
						// user can retry.
						if(errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
						{
							passwordField.setText("");
						}
						
						LoginActivity.this.errorCode = errorCode;
						
						// The failure dialog's message is fixed when onCreateDialog builds it.
						// Removing the dialog first forces a rebuild with the new errorCode;
						// without this, a second failure would still show the first message.
						removeDialog(PROGRESS_DIALOG_ID);										
						removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}					
				};			
				
				// This progress dialog cannot be cancelled and stays up until the failure callback
				// removes it.
				showDialog(PROGRESS_DIALOG_ID);
				
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				// The task rejects a blank url, username or password with
				// InvalidParameterException, the same rule the text watcher applies to the button.
				LoginAsyncTask task = new LoginAsyncTask(url, username, password, callback);				
				
				// Replaces the task's default HttpClient before execute, since doInBackground uses
				// whatever client is set at that point.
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
		
		// Saves the URL so onCreate can restore it when the intent branch is skipped.
		outState.putString(UiExtra.URL, url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dlg = null;
		
		switch (id) 
		{
			case PROGRESS_DIALOG_ID:
				ProgressDialog progressDlg = new ProgressDialog(LoginActivity.this);
				progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);			
				dlg = progressDlg;
			break;
			
			case FAILURE_OUTCOME_DIALOG_ID: 		
				
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				// The dialog cannot be cancelled, so the neutral button is the only way to close
				// it; its message comes from errorCode at build time.
				builder.setCancelable(false).setMessage(convertToNotification(errorCode)).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {								
								dialog.dismiss();
							}
						});
				dlg = builder.create();
			break;
			
			default:								
			break;
		}	
		
		return dlg;	
	}	
	
	/**
	 * Maps a LoginAsyncTask error code to a string resource; any other code, including the field's
	 * default of 0, gets the general message.
	 */
	private String convertToNotification(int errorCode)
	{
		String notification = null;
						
		switch (errorCode)
		{					
			case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:		
				notification = getString(R.string.login_activity_invalid_credentials_error_notification);
				break;
				
			case LoginAsyncTask.SERVER_ERROR_CODE:					
				notification = getString(R.string.login_activity_server_error_notification);
				break;
								
			case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.login_activity_secure_connection_error_notification);
				break;
				
			case LoginAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.login_activity_network_error_notification);
				break;
			
			default:
				notification = getString(R.string. login_activity_general_error_notification);
				break;
		}
		
		return notification;
	}	
}
