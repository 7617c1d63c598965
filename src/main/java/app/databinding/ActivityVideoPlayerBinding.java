/*
 * Gives typed access to a web view, a toolbar and a no-connection panel with its OK button. A
 * subclass finds these views and passes them in once.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the web content layout: a web view, a toolbar, and a no-connection panel with its OK
 * button. All are final and set once by the subclass.
 */
public abstract class ActivityVideoPlayerBinding extends ViewDataBinding {
	public final LinearLayout noConnection;
	public final Button okButton;
	/**
	 * Typed as a plain View, so only generic View methods are available on the toolbar through
	 * this field.
	 */
	public final View toolbar;
	public final WebView webView;
	protected ActivityVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
		, LinearLayout noConnection
		, Button okButton
		, View toolbar
		, WebView webView
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.noConnection = noConnection;
		this.okButton = okButton;
		this.toolbar = toolbar;
		this.webView = webView;
	}
}
