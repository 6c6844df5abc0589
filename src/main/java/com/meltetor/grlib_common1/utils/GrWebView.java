/*
 * WebView that enables JavaScript and built-in zoom in both constructors, and installs a client
 * that keeps link navigation inside this view.
 */
package com.meltetor.grlib_common1.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GrWebView extends WebView
{
	public GrWebView(Context context)
	{
		super(context);
		setWebViewClient(new GrWebClient());
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
	}
	
	public GrWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWebViewClient(new GrWebClient());
		
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
	}
	
	class GrWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the URL here and returning true marks the navigation as handled by this
			// view, so no other app is asked to open it.
			loadUrl(url);
			return true;
		}
	}
}
