/*
 * Renders the "chart_data" list as a bar chart inside a WebView by filling placeholders in the
 * bundled barchart.html asset. onCreate reads each entry into a label and an amount. It builds one
 * JavaScript array variable per entry, a list of those variable names and a matching list of label
 * objects, and it makes the page taller for longer lists. getHTMLDataBuffer reads the template,
 * onCreate substitutes the built strings, and a progress dialog stays up until the page finishes
 * loading or the user backs out.
 */
package com.oblario.android.bills.trail.stats.copy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblario.android.bills.trail.Preferences;
import com.oblario.android.bills.trail.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @comment Demonstrates the bar chart
 */
public class BarChartActivity extends Activity {
	/**
	 * The chart container's width is a percentage and its height is in pixels; height starts at
	 * 360 and grows with the entry count.
	 */
	int width=100, height=360;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		String seriesLabels = "";
		String dataString = "";
		String barWidthOption = ",barWidth:20";
		String seriesList = "";
		
		intent.getStringExtra("title");
		
		
		Context context = getBaseContext();
		ArrayList<String> intentList;
		if (intent.hasExtra("chart_data")) {
			intentList = intent.getStringArrayListExtra("chart_data");
			for (int i = 0; i < intentList.size(); i++) {
				// Same entry format as the pie tab: a label, a newline, then the amount.
				String[] split = intentList.get(i).split("\n");
				double value = Double.parseDouble(split[1].trim());
				// the label is placed inside a JavaScript string literal
				split[0] = split[0].replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
				String formattedAmount = Preferences.getFormattedCurrency(context, "" + value);
			
				// For three entries this builds "var s1 = [v1]; var s2 = [v2]; var s3 = [v3]; "
				// and the seriesList " s1, s2, s3," with a trailing comma. Each label object pairs
				// the escaped label with the formatted amount.
				dataString = dataString  + "var s" + (i + 1) + " = [" + value + "]; ";
				seriesList = seriesList + " s" + (i + 1) + ",";
				seriesLabels = seriesLabels + "{label:'" + split[0] + " : " + formattedAmount + "'},";
				// Height grows by 22 px from the fifth entry on. With seven entries, i takes the
				// values 4, 5 and 6 past the threshold, giving 360 + 66 = 426.
				if (i > 3) {
					height += 22;
				}
				// Ten or more entries (i reaching 9) remove the bar width option from
				// [[BARWIDTH]].
				if (i > 8) {
					barWidthOption = "";
				}
			}
		} else {
			finish();
		}
		setContentView(R.layout.chart_view);
		WebView webView = (WebView) findViewById(R.id.chart);
		webView.setWebChromeClient(new WebChromeClient());
		webView.clearCache(true);
		webView.clearHistory();
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// The dialog can be cancelled, and it is dismissed either by the page-finished callback or
		// by onBackPressed.
		progressDialog = ProgressDialog.show(this, "", "Loading...", true);
			progressDialog.setCancelable(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
				
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
			// Each [[...]] token in the template is replaced by plain string substitution; with
			// the starting sizes the template receives 100% and 360px.
			String data = this.getHTMLDataBuffer().replace("[[HEIGHT]]", height
					+ "px").replace("[[WIDTH]]", width+ "%").replace("[[BARWIDTH]]", barWidthOption).replace("[[SERIES]]", dataString)
					.replace("[[SERIESLIST]]", seriesList)
					.replace("[[SERIESLABEL]]", seriesLabels);
			// The asset images folder is the base URL, so relative references inside the template
			// resolve against it.
			webView.loadDataWithBaseURL("file:///android_asset/images/", data,
					"text/html", "utf-8", null);
	}

	/**
	 * Strips the android_asset prefix to get the asset path images/barchart.html, then decodes the
	 * file as UTF-8 in 1024-character chunks until read returns -1. The stream is closed in a
	 * finally block. On FileNotFoundException or IOException it prints the stack trace and returns
	 * null.
	 */
	private String getHTMLDataBuffer() {
		String html = null;
			try {
				html = "file:///android_asset/images/barchart.html";
				html = html.replace("file:///android_asset/", "");
				InputStream fis = getApplicationContext().getAssets().open(
						html);
				Reader in = null;
					try {
						in = new BufferedReader(new InputStreamReader(fis,
								"UTF8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				// do the actual byte  -> UTF-16 char[] conversion
				char[] buf = new char[1024];
				StringBuilder s = new StringBuilder();

				try {
					while (true) {
						int n = in.read(buf, 0, 1024);
						if (n > 0) {
							s.append(buf, 0, n);
						}
						if (n < 0) {
							break;
						}
					}
				} finally {
					fis.close();
				}

				html = s.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				html = null;
			} catch (IOException e) {
				e.printStackTrace();
				html = null;
			}


		return html;
	}
	/**
	 * While the loading dialog is still showing, back dismisses it and finishes the activity
	 * before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			finish();
		}			
		super.onBackPressed();
		
	}
}
