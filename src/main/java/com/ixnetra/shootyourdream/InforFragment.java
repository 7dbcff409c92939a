/*
 * Fragment that shows one of three HTML information pages (FAQ, About or Terms) in a WebView. The
 * page type comes as an int argument "INFO_TYPE", used as an index into InformationType. The type
 * chooses the back button label, the screen title set in onResume and the endpoint that getContent
 * posts to. A successful reply loads its HTML into the WebView; otherwise its content is shown as
 * an alert. The back button restarts MainActivity.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ixnetra.shootyourdream.model.HtmlInfor;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.Utils.InformationType;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class InforFragment extends Fragment implements View.OnClickListener{

	private Button btnBack;
	private WebView mWebView;
	private HtmlInfor htmlInfor;
	/**
	 * Stays null when the fragment has no arguments; then no request is made and onResume sets no
	 * title.
	 */
	private Enum<InformationType> typePage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.information_fragment,container,false);
		 mWebView = (WebView) rootView.findViewById(R.id.webView);
		 btnBack = (Button) rootView.findViewById(R.id.button_back);
		 btnBack.setOnClickListener(this);
		 if (getArguments() != null) {
			int pageType = getArguments().getInt("INFO_TYPE");
			// pageType must be a valid ordinal of InformationType; a value outside the enum range
			// throws ArrayIndexOutOfBoundsException.
			typePage = InformationType.values()[pageType];
			if(typePage == InformationType.FAQ){
				// FAQ gets a "Kembali" label; every other type gets "Home".
				btnBack.setText("Kembali");
			}else{
				btnBack.setText("Home");
			}
			getContent(getActivity());
         }
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Types other than the three listed leave the title unchanged.
		if(typePage == InformationType.FAQ){
			MainActivity.setFragmentTitle(getActivity(), this.getString(R.string.menu_faq));
		}else if(typePage == InformationType.About){
			MainActivity.setFragmentTitle(getActivity(), this.getString(R.string.menu_about));
		}else if(typePage == InformationType.TermAndCondition){
			MainActivity.setFragmentTitle(getActivity(), this.getString(R.string.menu_terms));
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v == btnBack){
			switchHome();
		}
		
	}
	
	/**
	 * Start main activity and close others
	 */
	private void switchHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// Starts MainActivity with CLEAR_TOP and CLEAR_TASK so the activities above it are
		// removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	/**
	 * Get common content for Tag&Condition,FAQ,About Screen
	 */
	private void getContent(final Context context) {
		// create request params and add all fields
				RequestParams requestParams = new RequestParams();
				final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
				dialog.setCancelable(false);
				// The path stays empty for any type other than the three listed; the request is
				// sent only when ValidationUtil.isValidText accepts the path.
				String apiString = "";
				if(typePage == InformationType.FAQ){
					apiString = "page/faq";
				}else if(typePage == InformationType.About){
					apiString = "page/about";
				}else if(typePage == InformationType.TermAndCondition){
					apiString = "page/terms";
				}
				if(ValidationUtil.isValidText(apiString)){
					// The request is posted with empty parameters; the endpoint path alone selects
					// the page.
					RestClient.post(apiString, requestParams,
							new AsyncHttpResponseHandler() {
		
								@Override
								public void onStart() {
									// The progress layout is applied when the request starts, so
									// each call of getContent shows its own new dialog.
									dialog.setContentView(R.layout.progressbar);
									dialog.setCancelable(false);
									dialog.show();
									super.onStart();
								}
		
								@Override
								public void onSuccess(String response) {
									try {
										Gson gson = new Gson();
										htmlInfor = gson.fromJson(response,
												HtmlInfor.class);
										// The reply's content field is used two ways: as HTML for
										// the WebView on success, or as the alert text when
										// success is false.
										if (htmlInfor.getSuccess()){
											System.out.println(response);
											mWebView.loadData(htmlInfor.getContent(), "text/html", "UTF-8");
										} else {
											Utils.showAlertDialog(context, htmlInfor.getContent());
										}
									} catch (Exception ex) {
										// Parse errors are only printed; the dialog is still
										// closed in onFinish.
										ex.printStackTrace();
									}
								}
		
								@Override
								public void onFailure(Throwable error, String content) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									// On failure the raw response content is shown as the alert
									// text.
									Utils.showAlertDialog(context, content);
								}
		
								@Override
								public void onFinish() {
									super.onFinish();
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
				}
	}

}
