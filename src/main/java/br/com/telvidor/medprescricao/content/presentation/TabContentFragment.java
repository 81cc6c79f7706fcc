/*
 * Shows one tab of a content item in a WebView, with a search bar that highlights matches in the
 * page and a JavaScript bridge the page calls back into. onCreate reads the Tab from the fragment
 * arguments and pulls the current user, analytics service and AppseeWrapper from Koin.
 * onCreateView then builds the page from the content's header JS and CSS plus the tab text and
 * loads it; when loading ends, two page functions are run. The bridge registered as
 * AndroidFunction lets the page open linked content, log events and hide the keyboard, using the
 * fields set in onCreate.
 */
package br.com.telvidor.medprescricao.content.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.telvidor.medprescricao.R;
import br.com.telvidor.medprescricao.analytics.thirdPartyTools.google.AnalyticsService;
import br.com.telvidor.medprescricao.commom.extensions.AppUtil;
import br.com.telvidor.medprescricao.content.data.CategoriaDatabase;
import br.com.telvidor.medprescricao.content.data.CategoriaLocalRepository;
import br.com.telvidor.medprescricao.content.data.Content;
import br.com.telvidor.medprescricao.content.data.ConteudoDatabase;
import br.com.telvidor.medprescricao.content.data.ConteudoLocalRepository;
import br.com.telvidor.medprescricao.content.data.Tab;
import br.com.telvidor.medprescricao.credentials.UserCredentialsUseCase;
import br.com.telvidor.medprescricao.metricas.appsee.AppseeWrapper;
import br.com.telvidor.medprescricao.user.data.User;
import br.com.telvidor.medprescricao.v7.presentation.ui.subscription.PaywallActivity;

import org.koin.java.standalone.KoinJavaComponent;

public class TabContentFragment extends Fragment {



    private WebView mWebView;
    private User usuario;
    /**
     * Its content supplies the header JS and CSS and the content id reported in every event sent
     * from the bridge.
     */
    private Tab mTab;
    private EditText mSearch;
    private AnalyticsService googleAnalytics;
    private AppseeWrapper appsee;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry a Tab under TABBED_CONTENT; a fragment created without
        // arguments gets null from getArguments() and throws here.
        mTab = (Tab) getArguments().getSerializable(DetailContentActivity.TABBED_CONTENT);
        // The user is read once and kept, and the bridge later uses it for the paywall check and
        // as the email in tracked events.
        usuario = KoinJavaComponent.inject(UserCredentialsUseCase.class).getValue().getUserCredentials();
        googleAnalytics = KoinJavaComponent.inject(AnalyticsService.class).getValue();
        appsee = KoinJavaComponent.inject(AppseeWrapper.class).getValue();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_detail_content, container, false);


        mSearch = (EditText) rootView.findViewById(R.id.search_bar_edit_text);



        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so typing the four letters of a word starts four
                // searches, each over the whole current text.
                fulltextSearch(s.toString());
            }
        });



        mWebView = (WebView) rootView.findViewById(R.id.webViewDetail);


        // A scale of 0 leaves the starting zoom to the WebView's default.
        mWebView.setInitialScale(0);



        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the page functions Conteudo and then ConteudoTab after each page load, so
                // the loaded HTML itself must define them.
                view.loadUrl("javascript:Conteudo()");
                view.loadUrl("javascript:ConteudoTab()");
            }
        });


        /*
            Configuracao do componente webView
       */


        WebSettings s = mWebView.getSettings();
        // JavaScript must be enabled for the two calls above and for the AndroidFunction bridge to
        // work.
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setBuiltInZoomControls(true);    // displays zoom controls
        s.setSupportZoom(true);            // enables zooming in the UI
        s.setNeedInitialFocus(true);
        s.setAllowFileAccess(true);
        s.setNeedInitialFocus(true);
        s.setDefaultTextEncodingName("utf-8");
        s.setUseWideViewPort(false);
        s.setLoadsImagesAutomatically(true);
        s.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            if (Build.VERSION.SDK_INT >= 11)
                mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A missing header becomes an empty string, because concatenating a null would insert the
        // text "null" into the page.
        String headerCss = mTab.getContent().getHeaderCss() == null ? "" : mTab.getContent().getHeaderCss();
        String headerJs = mTab.getContent().getHeaderJs() == null ? "" : mTab.getContent().getHeaderJs();
        String text = mTab.getText();


        // The asset base URL makes relative links in the header JS, CSS or tab text resolve to
        // files in the app's assets folder.
        mWebView.loadDataWithBaseURL(
                "file:///android_asset/",
                "<!DOCTYPE HTML><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" + headerJs + headerCss + "</head>" +  text + "</html>",
                "text/html",
                "utf-8",
                null);




        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
           });

        /*
            Adiciona Interface para rastrear eventos Javascript
         */

        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(getActivity());

        // The page reaches the bridge as AndroidFunction.goToTab(id), trackAcc(action) and
        // hideKeyboard(); only methods annotated @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(mjsi, "AndroidFunction");





        // Zoom stays available by gesture while the on-screen zoom buttons are hidden.
        s.setDisplayZoomControls(false);


        return rootView;
    }



    public void fulltextSearch(String search) {


        // Below API 16 the blocking findAll is used, and from 16 on findAllAsync, which highlights
        // matches without blocking.
        if (Build.VERSION.SDK_INT < 16) {
            mWebView.findAll(search);
        } else  if (Build.VERSION.SDK_INT >= 16) {
            mWebView.findAllAsync(search);
        }


        // One search event is logged per call, so each keystroke in the search bar adds an event.
        appsee.addEventPesquisa();

    }


    public class MyJavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * Opens the linked content, or the subscription screen when a free user follows a link to paid content
         */
        @JavascriptInterface
        public void goToTab(String id) {
            // The page passes the id as text: "42" becomes 42, while a non-numeric id throws
            // NumberFormatException.
            int contentId = Integer.parseInt(id);

            new ConteudoDatabase().findById(contentId).getTitle();


            ConteudoLocalRepository contentRepository = new ConteudoDatabase();
            CategoriaLocalRepository categoryRepository = new CategoriaDatabase();

            Content content = contentRepository.findById(contentId);
            // The category must be attached here because the event below and the detail screen
            // read the target's category id.
            content.setCategory(categoryRepository.findByContentId(contentId));

            // A link from content 10 to content 42 sends event("hiperlink", "42", "10").
            googleAnalytics.event("hiperlink", content.getContentId().toString(), mTab.getContent().getContentId().toString());
            appsee.addEventHyperlink(mTab.getContent().getContentId(), mTab.getContent().getCategory().getCategoryId(),  content.getContentId(), content.getCategory().getCategoryId());

            // Only a free user following a link to content whose user type id is 1 goes to the
            // paywall, with "hiperlink" as origin; every other case opens the content's detail
            // screen.
            if (usuario.isFreeUser() && content.getUserType().getUserTypeId() == 1) {

                PaywallActivity.Companion.openActivity(getActivity(), "hiperlink", null, content.getContentId());

            } else {
                AppUtil.goToDetailContentActivity(getActivity(), content);
            }


        }



        /**
         *  Rastreamento de eventos
         */
        @JavascriptInterface
        public void trackAcc(String action) {

            // The label is the content id, an underscore and the title, so content 10 titled "X"
            // gives "10_X", sent with the user's email.
            googleAnalytics.event(action, mTab.getContent().getContentId() + "_" + mTab.getContent().getTitle(), usuario.getEmail());

        }


        /**
         *  Remover teclado quando receber uma chama javascript
         */
        @JavascriptInterface
        public void hideKeyboard(Activity activity) {
            if (activity == null) {
                // getActivity() returns null once the fragment is detached, in which case
                // getSystemService below throws.
                activity = getActivity();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }



    }


}
