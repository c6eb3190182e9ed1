/*
 * Shows the messages held by MessageManager one at a time. The prev and next header buttons move
 * currentIndex, and showMessage renders the message at that position. The list is read once in
 * onCreate, so the screen keeps that snapshot while open. Each body is wrapped into HTML and
 * loaded into a WebView with JavaScript off. A message with an action link shows a button whose
 * tag carries the link URL, which the click handler opens with a view intent.
 */
package com.pelbeza.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbeza.android.app.R;
import com.pelbeza.android.courseaccess.MessageManager;
import com.pelbeza.android.data.xml.Message;
import com.pelbeza.android.data.xml.MessageList;
import com.pelbeza.android.util.GeneralUtils;

public class NewsActivity extends PelbezaActivity implements View.OnClickListener {

	private WebView webView;
	private TextView titleTextView;
	private TextView messageTitleTextView;
	private Button actionButton;
	private Button continueButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	/**
	 * Zero-based position in messageList. It stays within 0 to size-1 because prev and next only
	 * move when a neighbor exists.
	 */
	private int currentIndex;
	private MessageList messageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		messageList = MessageManager.getInstance().getMessageList();	
		
		// An empty list finishes the screen at once without inflating the layout, so the else
		// branch holds all view setup.
		if (messageList != null && messageList.messages != null && messageList.messages.size() < 1) {
	    	GeneralUtils.logDebug("No messages available");
			finish();
		} else {		
			// The no-title feature must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.news);						
	
			webView = (WebView) findViewById(R.id.news_webview);
			
			webView.getSettings().setJavaScriptEnabled(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setSupportMultipleWindows(false);		
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			
			messageTitleTextView = (TextView) findViewById(R.id.news_message_title);
			titleTextView = (TextView) findViewById(R.id.news_title);
			actionButton = (Button) findViewById(R.id.news_action_button);			
			nextButton = (ImageButton) findViewById(R.id.header_btn_next);
			prevButton = (ImageButton) findViewById(R.id.header_btn_prev);
			continueButton = (Button) findViewById(R.id.news_btn_continue);
						
			nextButton.setOnClickListener(this);
			prevButton.setOnClickListener(this);
			actionButton.setOnClickListener(this);
			continueButton.setOnClickListener(this);
			
			currentIndex = 0;
			showMessage(messageList.messages.get(currentIndex));
		}	
	}
	
	/**
	 * The header shows a 1-based position, e.g. the third of five messages adds " (3/5)" after the
	 * news title, so currentIndex must already point at m. Without an action link the button is
	 * set to GONE.
	 */
	private void showMessage(Message m) {
		titleTextView.setText(getResources().getString(R.string.news) + 
				String.format(" (%d/%d)", currentIndex + 1, messageList.messages.size()));

		messageTitleTextView.setText(m.title);
		webView.loadDataWithBaseURL("lingoapp://lingoapp.example", GeneralUtils.wrapInHtml(m.message), 
				"text/html", "UTF-8", null);
		
		if (m.actionLink != null) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(m.actionLink.caption);
			actionButton.setTag(m.actionLink.url);
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {		
		switch(view.getId()) {		
			case R.id.header_btn_prev:
			{
				// The pre-decrement changes currentIndex before the lookup, so the field and the
				// shown message stay in step; at index 0 the click is ignored.
				if (currentIndex > 0) {
					showMessage(messageList.messages.get(--currentIndex));
				}
	
				break;
			}
			case R.id.header_btn_next:
			{
				// The next button does nothing on the last message; the pre-increment keeps
				// currentIndex and the display in step.
				if (currentIndex + 1 < messageList.messages.size()) {
					showMessage(messageList.messages.get(++currentIndex));
				}		
	
				break;
			}
			case R.id.news_btn_continue: {				
					// Skips a second finish call when the screen is already closing.
					if (!this.isFinishing()) {
						finish();
					}

				break;
			}
			case R.id.news_action_button: {
				try	{					
					// The tag was set by showMessage for the message currently shown; a failure to
					// start the intent, such as no app handling the URL, is only logged.
					String urlString = (String)actionButton.getTag();
					if (null != urlString) {						
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
					}
				}
				catch (Exception e) {
			     	GeneralUtils.logDebug("Failed to open url: " + e.getMessage());					
				}
			
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
    	GeneralUtils.logDebug("NewsActivity::onStop");
	}	
	
	@Override
	public String getScreenName() {
		return "/messages";
	}
}
