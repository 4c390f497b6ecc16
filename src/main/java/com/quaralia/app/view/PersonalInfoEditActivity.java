/*
 * Edits a single profile field. The caller passes a page title, a key and a text, and the screen
 * shows Cancel and Save in the navigation bar. The presenter fills the field through showEditText,
 * and Save hands the trimmed text to its showTip. The key picks the keyboard type and, for one
 * key, a length limit. The screen is started with startActivityForResult, using the int the caller
 * passes as the request code.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.app.c.PairView;
import com.quaralia.app.c.TipView;
import com.quaralia.app.presenter.EditFieldPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

public class PersonalInfoEditActivity extends FrmBaseActivity implements PairView {
    EditText et;
    ImageView ivClear;
    private TipView presenter;

    /**
     * The last argument is used as the request code despite its name; PersonalInfoActivity passes
     * 2 and checks for it in onActivityResult.
     */
    public static void go(Activity context, String title, String key, String text, int resultCode) {
        Intent intent = new Intent(context, PersonalInfoEditActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("text", text);
        intent.putExtra("key", key);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_edit_activity);
        setTitle(getIntent().getStringExtra("pageTitle"));
        initView();
        // initView runs first, so the clear button and the text watcher are in place before the
        // presenter starts.
        presenter = new EditFieldPresenter(pageControl, this);
        presenter.start();
    }

    public void initView() {
        // Resets the navigation bar, then shows Cancel on the left and Save as the first right
        // text.
        pageControl.getNbView().reset();
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et.setText("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the clear button while the field is empty and shows it once there is a
                // character, including after setText in showEditText.
                if (charSequence.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Leading and trailing spaces are trimmed before the presenter sees the value; the index
        // is not used.
        String data = et.getText().toString().trim();
        presenter.showTip(data);
    }

    @Override
    public void showEditText(String key, String value) {
        // These are substring matches, so any key containing "mobile" or "phone" gets the phone
        // keyboard. A key with none of these words keeps the layout's input type.
        if (key.contains("mobile") || key.contains("phone")) {
            et.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (key.contains("mail")) {
            // TYPE_TEXT_VARIATION_EMAIL_ADDRESS is set together with TYPE_CLASS_TEXT.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        et.setText(value);
        // Moves the cursor to the end; value must be non-null or length() throws.
        et.setSelection(value.length());

        // "shortmobile" also contains "mobile", so it gets the phone keyboard plus a 50-character
        // limit. setFilters replaces any filters already on the field.
        if (key.contains("shortmobile")) {
            InputFilter[] filters = {new InputFilter.LengthFilter(50)};
            et.setFilters(filters);
        }
    }
}
