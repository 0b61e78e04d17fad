/*
 * Shows a confirmation prompt for a wall post and publishes it through the Facebook SDK. onCreate
 * restores a saved token and builds the message from the intent extra. share posts at once when
 * the session is valid, or else opens the authorization dialog, whose listener saves the new token
 * and then posts. Posting runs in PostToWallTask off the UI thread. Login failure, login cancel
 * and post completion each show a toast and close the activity.
 */
package com.zenlalia.runradar.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zenlalia.runradar.R;

public class ShareOnFacebook extends Activity {
	
	//facebook application id
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Name of the private preferences file; TOKEN and EXPIRES are the keys inside it, so
	 * saveCredentials and restoreCredentials must keep using the same three names.
	 */
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String[] PERMISSIONS = 
	new String[] {"publish_stream" };
	private Facebook facebook;
	private String messageToPost; //the message to post on facebook wall
	
	
	
	/*
	 * Handle the access token
	 */

		public boolean saveCredentials(Facebook facebook) {
		    SharedPreferences.Editor editor =
		        getApplicationContext().getSharedPreferences(
		        KEY, Context.MODE_PRIVATE).edit();
		    editor.putString(TOKEN, facebook.getAccessToken());
		    editor.putLong(EXPIRES, facebook.getAccessExpires());
		    // commit writes synchronously and returns whether the write succeeded, which is passed
		    // back to the caller.
		    return editor.commit();
		}

		
		
	/*
	 * Retrieve the access token
	 */	
		public boolean restoreCredentials(Facebook facebook) {
		    SharedPreferences sharedPreferences =
		        getApplicationContext().getSharedPreferences(
		        KEY, Context.MODE_PRIVATE);
		    // With nothing stored yet the token is null and the expiry 0, so isSessionValid
		    // reports false and share goes through the login dialog.
		    facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		    facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		    return facebook.isSessionValid();
		}
	
		
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	  {
		   super.onCreate(savedInstanceState);
		  //set up important variables			
			facebook = new Facebook(APP_ID);
			// The boolean result is not used here; validity is checked again when the user taps
			// share.
			restoreCredentials(facebook); //restore access token
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.facebook_dialog);
			  //got the message passed in the intent      
			    String message = getIntent().getStringExtra("facebookMessage");
			    if (message == null) {
			    	message = "Test wall post";
			    }
			    // A missing extra falls back to the test text, so messageToPost is never null
			    // after onCreate.
			    messageToPost = getString(R.string.facebook_message) + message;
			    
			    	TextView questionToUser = (TextView) findViewById(R.id.question_to_user);
			    	
			    	questionToUser.setText(getString(R.string.facebook_dialog_question_to_user) + messageToPost + '\'');
			  
	  }
	
	/*
	 * Handle the clicks
	 */
		public void doNotShare(View button) {
			finish();
		}
		
		public void share(View button) {
			// An invalid or expired session sends the user through authorization first; posting
			// then happens in LoginDialogListener.onComplete.
			if (!facebook.isSessionValid()) {
				loginAndPostToWall();
			}
			else {
				new PostToWallTask().execute(messageToPost);
			}
		}

	/*
	 * Authorize - prompt for permissions
	 */
		public void loginAndPostToWall() {
			facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
		}
	
	class LoginDialogListener implements Facebook.DialogListener {
	    @Override
	    public void onComplete(Bundle values) {
	    	// Saving before posting lets the next launch skip the login dialog even if the post
	    	// fails.
	    	saveCredentials(facebook); //save the access token in order to reuse it next time
	    	if (messageToPost != null){
	    		new PostToWallTask().execute(messageToPost);
	    	}
	    }
	    
	    @Override
	    public void onFacebookError(FacebookError error) {
	        	showToast(getString(R.string.facebook_authentication_failed));
	        	finish(); //close this activity
	    }
	    
	    @Override
	    public void onError(DialogError error) {
	        showToast(getString(R.string.facebook_authentication_failed));
	        finish(); //close this activity
	    }

	    @Override
	    public void onCancel() {
	        showToast(getString(R.string.facebook_authentication_canceled));
	        finish(); //close this activity
	    }
	}
	
	private class PostToWallTask extends AsyncTask<String, Integer, String> {
		  @Override
		  protected String doInBackground(String... messages) {
			  Bundle parameters = new Bundle();
				parameters.putString("message", messages[0]);
				parameters.putString("description", "topic share");
			String response, response_message;
			try {
			    // Only the response of the feed POST below is examined.
			    response = facebook.request("me");
			    response = facebook.request("me/feed", parameters, 
			    "POST");
			    Log.d("Tests", "got response: " + response);
			    // A null, empty or literal "false" body counts as not posted and yields the
			    // unlocalized blank-response text instead of the success string.
			    if (response == null || response.equals("") || 
			    		response.equals("false")) {
			    	
			    	response_message = "Blank response.";
			    }
			    else {
			    	response_message = getString(R.string.facebook_success);
			    }
			    } catch (Exception e) {
			    	
			    	e.printStackTrace();
			    	// Any exception becomes the failure string, so onPostExecute always receives a
			    	// message to show.
			    	response_message = getString(R.string.facebook_failure);
			    }  
			  return response_message;
		  }

		  @Override
		  protected void onPostExecute(String result) {
			  showToast(result);
			   finish(); //close this activity
		  }
		}
	private void showToast(String message) {
	    Toast.makeText(getApplicationContext(),
	        message,
	        Toast.LENGTH_SHORT).show();
	}
}
