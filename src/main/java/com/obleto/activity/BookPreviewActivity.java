/*
 * Shows a book full-screen in a WebView and drives the web page from native buttons, then hands
 * off to the bookshelf once an order completes. The activity keeps a short list of URLs (the book
 * display and its type page), and mCurrentPage indexes into it: the order and back buttons move
 * that index and renderCurrentPage loads the entry and shows or hides the native controls. Most
 * other buttons run small jQuery snippets in the loaded page through javascript: URLs, using local
 * flags to remember edit and modal state. The WebViewClient reads each finished URL to reset
 * mCurrentPage and record analytics, and a URL with the app's own scheme is taken as a finished
 * order.
 */
package com.obleto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.obleto.MGApplication;
import com.obleto.R;
import com.obleto.data.BookshelfItem;
import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;

import java.util.ArrayList;

public class BookPreviewActivity extends BaseActivity {

    /**
     * Each snippet is prefixed by javascript() and run in the current page, so these calls assume
     * the loaded page defines setEditMode and uses jQuery, and has elements with these ids.
     */
    private static final String JS_EDIT_BOOK_ON = "setEditMode(true);";
    private static final String JS_EDIT_BOOK_OFF = "setEditMode(false);";
    private static final String JS_SHOW_PRICE = "$('#check-price').click();";
    private static final String JS_SHOW_HELP = "$('#feedback-link').click();";
    private static final String JS_HIDE_MODAL = "$('.modal').modal('hide');";
    private static final String JS_PAGE_LEFT = "$('#page-left').click();";
    private static final String JS_PAGE_RIGHT = "$('#page-right').click();";

    /**
     * Only read in handleNavigationEvent; while false, any arrow press makes the left arrow
     * visible.
     */
    private boolean mFlippedPage = false;
    /**
     * Shared by the price and help toggles, so the two buttons act on one open or closed state
     * rather than one each.
     */
    private boolean mModalShowing = false;

    private Button mPageLeft;
    private Button mPageRight;
    private Button mEditButton;
    private Button mPriceButton;
    private Button mHelpButton;
    private Button mOrderButton;
    private Button mCloseButton;

    private BookshelfItem mBookshelfItem;
    private GardenHelper mGardenHelper;
    private int mGardenId;
    private boolean mEditing;
    private WebView mWebView;

    /**
     * PAGE_PREVIEW and PAGE_TYPE double as indexes into mPages; PAGE_ORDER and PAGE_STRIPE are
     * only values of mCurrentPage.
     */
    private static final int PAGE_PREVIEW = 0;
    private static final int PAGE_TYPE = 1;
    private static final int PAGE_ORDER = 2;
    private static final int PAGE_STRIPE = 3;

    /**
     * Index 0 holds the display URL and index 1 the type URL, in the order onCreate adds them.
     */
    ArrayList<String> mPages = new ArrayList<String>();

    /**
     * Both an index into mPages and the page last recognised by onPageFinished.
     */
    private int mCurrentPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_preview);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }



        View decorView = getWindow().getDecorView();
// Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);





        MGApplication mgApp = (MGApplication) getApplication();
        mGardenHelper = mgApp.getGardenObject();

        mWebView = (WebView) findViewById(R.id.bookpreview_webview);

        Intent startingIntent = getIntent();
        mBookshelfItem = startingIntent.getParcelableExtra("bookshelf_item");
        // Passed on to the bookshelf screen after an order; 0 when the extra is absent.
        mGardenId = startingIntent.getIntExtra("kid_id",0);
        // Sets the starting edit state, so the first edit press sends the opposite of this value.
        mEditing = startingIntent.getBooleanExtra("edit_mode", false);

        mPages = new ArrayList<String>();
        // The display URL is built with the helper's token, so the helper must be ready before
        // this activity starts.
        mPages.add(mBookshelfItem.getDisplayUrl(this, mGardenHelper.getToken()));
        mPages.add(mBookshelfItem.getAuthenticatedTypeUrl(this));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        webSettings.setBuiltInZoomControls(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        //set a client that tracks which page is showing
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A redirect to the app's own scheme marks a completed order: analytics records it
                // and the bookshelf opens with the order-confirm flag and the garden id.
                if (url.startsWith(getString(R.string.scheme)+"://")) {
                    MGAnalytics.Companion.getInstance().trackSuccessfulOrder();
                    Intent newLocationIntent = new Intent(BookPreviewActivity.this, BookshelfActivity.class);
                    newLocationIntent.putExtra("book_order_confirm", true);
                    newLocationIntent.putExtra("kid_id", mGardenId);
                    startActivity(newLocationIntent);
                } else if (url.indexOf("order") == -1) {
                    if (url.indexOf("stripe") == -1) {
                        if (url.indexOf("type") == -1) {
                            if (url.indexOf("book") == -1) {
                                mCurrentPage = PAGE_PREVIEW;
                                MGAnalytics.Companion.getInstance().trackBookViewing(mBookshelfItem.getId());
                            } else {
                                mCurrentPage = PAGE_PREVIEW;
                                MGAnalytics.Companion.getInstance().trackBookViewing(mBookshelfItem.getId());
                            }
                        } else {
                            //type page
                            mCurrentPage = PAGE_TYPE;
                            MGAnalytics.Companion.getInstance().trackBookSelection(mBookshelfItem.getId());
                        }
                    } else {
                        //stripe
                        mCurrentPage = PAGE_ORDER;
                        MGAnalytics.Companion.getInstance().trackBookShipping(mBookshelfItem.getId());
                    }
                } else {
                    // URLs containing "order" set the page without recording any analytics event.
                    mCurrentPage = PAGE_ORDER;
                }
            }
        });


        mPageLeft = (Button) findViewById(R.id.bookpreview_left_button);
        mPageRight = (Button) findViewById(R.id.bookpreview_right_button);
        mEditButton = (Button) findViewById(R.id.bookpreview_edit_button);
        mPriceButton = (Button) findViewById(R.id.bookpreview_price_button);
        mHelpButton = (Button) findViewById(R.id.bookpreview_help_button);
        mOrderButton = (Button) findViewById(R.id.bookpreview_order_button);



        mPageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNavigationEvent(false);
            }
        });
        mPageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNavigationEvent(true);
            }
        });
        // Non-owners never get an edit listener and the button is removed from the layout.
        if (mBookshelfItem.isOwner()) {
            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditBook();
                }
            });
        } else {
            mEditButton.setVisibility(View.GONE);
        }
        mPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePriceModal();
            }
        });
        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHelpModal();
            }
        });
        mOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOrderButtonClicked();
            }
        });

        // Loads mPages[0], since mCurrentPage starts at PAGE_PREVIEW.
        renderCurrentPage();
    }

    /**
     * Moves one step forward in mPages, so from the preview it loads the type URL and hides the
     * preview controls.
     */
    private void handleOrderButtonClicked() {
        mCurrentPage = mCurrentPage + 1;
        renderCurrentPage();
    }

    /**
     * Loads the URL at mCurrentPage and shows the native controls only on the preview. Other pages
     * use INVISIBLE, which keeps their layout space, while a non-owner's edit button is GONE.
     */
    private void renderCurrentPage() {
        mWebView.loadUrl(mPages.get(mCurrentPage));
        if (mCurrentPage == PAGE_PREVIEW) {
            if (mBookshelfItem.isOwner()) {
                mEditButton.setVisibility(View.VISIBLE);
            } else {
                mEditButton.setVisibility(View.GONE);
            }
            mPriceButton.setVisibility(View.VISIBLE);
            mHelpButton.setVisibility(View.VISIBLE);
            mOrderButton.setVisibility(View.VISIBLE);
            mPageRight.setVisibility(View.VISIBLE);
            mPageLeft.setVisibility(View.VISIBLE);
        } else {
            mEditButton.setVisibility(View.INVISIBLE);
            mPriceButton.setVisibility(View.INVISIBLE);
            mHelpButton.setVisibility(View.INVISIBLE);
            mOrderButton.setVisibility(View.INVISIBLE);
            mPageRight.setVisibility(View.INVISIBLE);
            mPageLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Page turning happens inside the web page: the arrows click its own page-left or page-right
     * elements, and the native index is left unchanged.
     */
    private void handleNavigationEvent(boolean fwd) {
        if (!mFlippedPage) {
            mPageLeft.setVisibility(View.VISIBLE);
        }

        if(fwd) {
            mWebView.loadUrl(javascript(JS_PAGE_RIGHT));
        }
        else {
            mWebView.loadUrl(javascript(JS_PAGE_LEFT));
        }
    }

    /**
     * The flag flips after the script is sent, so it always records the mode just requested.
     */
    private void toggleEditBook() {
        if (mEditing) {
            mWebView.loadUrl(javascript(JS_EDIT_BOOK_OFF));
        } else {
            mWebView.loadUrl(javascript(JS_EDIT_BOOK_ON));
        }
        mEditing = !mEditing;
    }
    /**
     * If the help modal is open, this press hides it instead of opening the price modal, because
     * both toggles share mModalShowing.
     */
    private void togglePriceModal() {
        if (mModalShowing) {
            mWebView.loadUrl(javascript(JS_HIDE_MODAL));
        } else {
            mWebView.loadUrl(javascript(JS_SHOW_PRICE));
        }
        mModalShowing = !mModalShowing;
    }
    private void toggleHelpModal() {
        if (mModalShowing) {
            mWebView.loadUrl(javascript(JS_HIDE_MODAL));
        } else {
            mWebView.loadUrl(javascript(JS_SHOW_HELP));
        }
        mModalShowing = !mModalShowing;
    }

    /**
     * Steps back one entry in mPages, for example from the type page (1) to the preview (0); on
     * the preview it closes the activity.
     */
    public void backButtonHandler(View view) {
        if (mCurrentPage == PAGE_PREVIEW) {
            finish();
        } else {
            mCurrentPage = mCurrentPage - 1;
            renderCurrentPage();
        }
    }


    /**
     * The javascript: scheme makes WebView.loadUrl run the string as script in the current page
     * instead of loading a new URL.
     */
    private String javascript(String string)
    {
        return "javascript:" + string;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
