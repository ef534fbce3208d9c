/*
 * Shows the question-and-answer screen for one product: a ListView whose header is a question form
 * and whose rows are the product's supports. onCreate reads the product from the intent or saved
 * state, preferring a cached copy, and titles the toolbar with its name. It then requests the
 * product's supports and attaches the header and adapter. Submitting posts a new support, and the
 * reply is inserted at the top of product.supports and pushed to the adapter. Loaded and posted
 * data both live in the shared product object, which is also what onSaveInstanceState stores.
 */
package com.tellerel.style.activity.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.SupportNssAdapter;
import com.tellerel.style.cache.ProductCache;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductSupportActivity extends BaseActivity {

  /**
   * Key for the ProductCache lookup in readArguments and for the saved-state bundle.
   */
  private String productId;
  private Product product;
  private SupportNssAdapter adapter;
  /**
   * Set only from the intent's anchor_position extra; any value above zero makes the load callback
   * jump to the first support.
   */
  private int anchorPosition = 0;

  @InjectView(R.id.toolbar) Toolbar toolbar;
  @InjectView(R.id.listview) ListView listview;
  @InjectView(R.id.toolbar_title) TextView toolbarTitle;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_question);
    ButterKnife.inject(this);

    // Order matters: readArguments must set product before setupToolbar reads its name and
    // loadSupports reads its id. The load callback uses adapter, which setupList assigns.
    readArguments(savedInstanceState);
    setupToolbar();
    loadSupports();
    setupList();
  }

  /**
   * Fetches the product's supports and fills the list. On failure only a
   * toast is shown, and the list keeps the data the adapter was built with.
   */
  private void loadSupports() {

    ApiManager.styleService.getSupportsByProductId(product.productId, new Callback<Supports>() {
      @Override public void success(Supports supports, Response response) {
        onSupportsLoaded(supports, response);
      }

      public void onSupportsLoaded(Supports supports, Response response) {
        // Stored on product so that onSupportPosted can later update totalCount and prepend to
        // supportList.
        product.supports = supports;
        adapter.setSupports(supports.supportList);
        adapter.notifyDataSetChanged();

        // Position 0 is the question form header, so 1 is the first support entry
        if (anchorPosition > 0) {
          listview.setSelection(1);
        }
      }

      @Override public void failure(RetrofitError error) {
        Toast.makeText(ProductSupportActivity.this, getString(R.string.support_load_failed), Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void setupList() {
    // The header is added before setAdapter, because ListView on API levels below 19 rejects
    // addHeaderView after an adapter is set.
    addQuestionForm();

    // Built from the product as received; the load callback later swaps in the fetched supports.
    adapter = new SupportNssAdapter(this, product);
    listview.setAdapter(adapter);
  }

  private void addQuestionForm() {
    // Inflated with listview as parent but not attached, so the header gets list layout params;
    // addHeaderView attaches it.
    View headerView = getLayoutInflater().inflate(R.layout.item_question_form, listview, false);
    final TextView countView = (TextView) headerView.findViewById(R.id.text_count);
    final EditText questionEdit = (EditText) headerView.findViewById(R.id.question_edit);
    final TextView submitButton = (TextView) headerView.findViewById(R.id.question_submit_button);

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The confirmation dialog opens only when launchLoginIfNeeded returns false; otherwise the
        // click does nothing more here.
        if( StyleUiHelper.launchLoginIfNeeded(ProductSupportActivity.this) == false) {
          AlertDialog dialog = new AlertDialog.Builder(ProductSupportActivity.this)
                  .setMessage(getString(R.string.support_register_qna_msg))
                  .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int whichButton) {
                      submitQuestion(questionEdit, submitButton);
                      AnalyticsTracker.trackEventWithLabel(ProductSupportActivity.this, "상품문의", "문희하기 버튼", product.productId);
                    }
                  })
                  .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      dialog.cancel();
                    }
                  })
                  .create();
          dialog.show();
        }
      }
    });

    questionEdit.addTextChangedListener(new TextWatcher() {
      int accentColor = getResources().getColor(R.color.accent);
      int darkColor = getResources().getColor(R.color.dark);

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      // Over 200 characters the text is highlighted and submitting is disabled
      @Override public void afterTextChanged(Editable s) {
        // The counter shows the current length followed by the support_max_footer string, so 45
        // characters show 45 and then that suffix.
        countView.setText(s.length() + getString(R.string.support_max_footer));
        // 201 characters turn the text accent-coloured and disable the button, while 200 keep it
        // dark and enabled.
        if (s.length() > 200) {
          questionEdit.setTextColor(accentColor);
          countView.setTextColor(accentColor);
          submitButton.setEnabled(false);
        } else {
          questionEdit.setTextColor(darkColor);
          countView.setTextColor(darkColor);
          submitButton.setEnabled(true);
        }
      }
    });

    listview.addHeaderView(headerView);
  }

  private void submitQuestion(final EditText questionEdit, final TextView submitButton) {
    final Editable content = questionEdit.getText();
    // Only zero-length text is skipped, leaving the button enabled; otherwise the message is
    // trimmed before it is sent.
    if( !TextUtils.isEmpty(content) ) {
      final Support support = new Support();
      support.productId = product.productId;
      support.userMessage = content.toString().trim();

      // Disabled while the request runs so that it cannot be sent twice; both callbacks enable it
      // again.
      submitButton.setEnabled(false);
      ApiManager.styleService.postSupport(support, new Callback<Support>() {
        @Override public void success(Support support, Response response) {
          onSupportPosted(support, response);
        }

        // The support parameter here is the server's reply and shadows the one built above, so the
        // inserted row carries what the server returned.
        public void onSupportPosted(Support support, Response r) {
          submitButton.setEnabled(true);
          // totalCount is kept as a string, so "7" becomes "8"; a null count is left null.
          if( product.supports.totalCount != null ) {
            product.supports.totalCount = "" + (Integer.valueOf(product.supports.totalCount) + 1);
          }
          // Clearing the Editable also fires the TextWatcher, which resets the counter to 0 and
          // re-enables the button.
          content.clear();
          // A new list is built and the reply is put at index 0, so the newest question appears
          // first and the adapter receives a fresh list instance.
          List<Support> supportList = new ArrayList<>(product.supports.supportList);
          supportList.add(0, support);
          product.supports.supportList = supportList;

          adapter.setSupports(supportList);
          adapter.notifyDataSetChanged();
        }

        @Override public void failure(RetrofitError error) {
          submitButton.setEnabled(true);
          Toast.makeText(ProductSupportActivity.this, getString(R.string.support_register_failed), Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  private void setupToolbar() {
    toolbar.inflateMenu(R.menu.menu_empty);
    toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // The title is the product name, a space, then the title_activity_question string.
    toolbarTitle.setText(product.productName + " " + getResources().getString(R.string.title_activity_question));
  }

  private void readArguments(Bundle savedInstanceState) {
    // Intent extras take precedence over saved state, and anchorPosition is read only from the
    // intent.
    if (getIntent() != null) {
      productId = getIntent().getStringExtra("product_id");
      product = getIntent().getParcelableExtra("product");
      anchorPosition = getIntent().getIntExtra("anchor_position", 0);
    } else {
      productId = savedInstanceState.getString("product_id");
      product = savedInstanceState.getParcelable("product");
    }

    // A cached product with the same id replaces the parcelled one.
    Product p = ProductCache.getProduct(productId);
    if (p != null) {
      product = p;
    }
  }

  /**
   * Saves both the id and the product so that readArguments can restore either of them.
   */
  @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("product_id", productId);
    outState.putParcelable("product", product);
  }
}
