/*
 * Shows an in-game web page: the URL in the "data" extra opens in inner_webView, links stay in
 * it, the page's title goes to the title bar and the back button closes the screen.
 */
package com.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvanex.tkzj.feiqu.R;

public class WebViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		final TextView title = findViewById(R.id.layout_webView_title_tv);
		findViewById(R.id.layout_title_btn_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		WebView webView = findViewById(R.id.inner_webView);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String pageTitle)
			{
				title.setText(pageTitle);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("data"));
	}
}
