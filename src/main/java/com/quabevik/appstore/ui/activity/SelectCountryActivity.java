/*
 * Lets the user pick a country and returns it to the caller as the "country" extra with RESULT_OK.
 * Lists and section maps come shared from the AppContext singleton and feed a sectioned
 * PinnedHeaderListView with a letter bar, while a separate search list is filtered as text is
 * typed. onCreate must run initViews before initData, since initData puts adapters on the views
 * found there. A tap in either list, or on the back button, hides the keyboard and finishes.
 */
package com.quabevik.appstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.adapter.CountryListAdapter;
import com.quabevik.appstore.adapter.CountrySearchAdapter;
import com.quabevik.appstore.domain.Country;
import com.quabevik.appstore.global.AppContext;
import com.quabevik.appstore.util.KeyboardUtils;
import com.quabevik.appstore.ui.view.BladeView;
import com.quabevik.appstore.ui.view.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

public class SelectCountryActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	private AppContext appContext;

	private List<Country> allCountries;
	private List<String> sectionNames;
	private List<Integer> sectionPositions;

	/**
	 * Section data comes from AppContext as is; sectionIndexMap maps a letter to the list position
	 * the letter bar jumps to.
	 */
	private Map<String, List<Country>> countriesBySection;
	private Map<String, Integer> sectionIndexMap;

	private CountrySearchAdapter searchAdapter;
	private CountryListAdapter countryAdapter;

	// views

	private View searchContentView;
	private View countryContentView;

	private ImageButton backButton;
	private ImageButton clearButton;
	private EditText searchEdit;
	private ListView searchListView;
	private PinnedHeaderListView countryListView;
	private BladeView letterBladeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_selectcountry);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(this);

		clearButton = (ImageButton) findViewById(R.id.ib_clear_text);
		clearButton.setOnClickListener(this);

		countryContentView = findViewById(R.id.country_content_container);
		searchContentView = findViewById(R.id.search_content_container);

		countryListView = (PinnedHeaderListView) findViewById(R.id.countrys_list);
		countryListView.setEmptyView(findViewById(R.id.countrys_list_empty));

		letterBladeView = (BladeView) findViewById(R.id.countrys_bladeview);
		letterBladeView
				.setOnItemClickListener(new BladeView.LetterSelectListener() {
					@Override
					public void onLetterSelected(String letter) {
						// Letters with no entry in sectionIndexMap are ignored, so a letter with
						// no countries leaves the list where it is.
						if (sectionIndexMap.get(letter) != null) {
							countryListView
									.setSelection(sectionIndexMap.get(letter));
						}
					}
				});
		// Hidden until initData has set the adapter, which makes the bar visible again.
		letterBladeView.setVisibility(View.GONE);

		searchListView = (ListView) findViewById(R.id.search_list);
		searchListView.setEmptyView(findViewById(R.id.search_empty));
		searchContentView.setVisibility(View.GONE);
		searchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtils.hideKeyboard(getBaseContext(), searchEdit);
				// Returning false hides the keyboard but lets the list still scroll and take item
				// clicks.
				return false;
			}
		});

		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KeyboardUtils.hideKeyboard(getBaseContext(), countryListView);
				// The clicked position is turned into a Country by the adapter that drew the row,
				// so sectioned and filtered lists each map their own positions.
				Country country = (countryAdapter.getCountry(position));
				returnCountry(country);
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KeyboardUtils.hideKeyboard(getBaseContext(), searchListView);
				Country country = (searchAdapter.getCountry(position));
				returnCountry(country);
			}
		});
	}

	private void returnCountry(Country country) {
		Intent i = new Intent();
		i.putExtra("country", country);
		// The result is set before finish so RegistActivity's onActivityResult sees RESULT_OK with
		// the country.
		setResult(RESULT_OK, i);
		finish();
	}

	// 初始化数据
	private void initData() {
		appContext = AppContext.getInstance();
		allCountries = appContext.getCountries();
		sectionNames = appContext.getSectionKeys();
		countriesBySection = appContext.getCountriesByKey();
		sectionPositions = appContext.getSectionOffsets();
		sectionIndexMap = appContext.getSectionPositions();

		countryAdapter = new CountryListAdapter(this, allCountries,
				countriesBySection, sectionNames, sectionPositions);
		countryListView.setAdapter(countryAdapter);
		// 设置滚动监听
		countryListView
				.setOnScrollListener(countryAdapter);
		// 设置顶部View的视图
		countryListView.setPinnedHeaderView(LayoutInflater
				.from(SelectCountryActivity.this).inflate(
						R.layout.item_country_selected, countryListView,
						false));
		// 显示字母选择view
		letterBladeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only onTextChanged does the work; this callback and afterTextChanged are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A new adapter over all countries is made on every change, so each filter starts from the
		// full list, not from the last result.
		searchAdapter = new CountrySearchAdapter(this, allCountries);
		searchListView.setAdapter(searchAdapter);
		searchListView.setTextFilterEnabled(true);

		// Empty text or an empty country list shows the sectioned list and hides search and the
		// clear button; any other text shows the search list and filters by that text.
		if (allCountries.size() < 1 || TextUtils.isEmpty(s)) {
			countryContentView.setVisibility(View.VISIBLE);
			searchContentView.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			countryContentView.setVisibility(View.INVISIBLE);
			searchContentView.setVisibility(View.VISIBLE);
			searchAdapter.getFilter().filter(s);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			KeyboardUtils.hideKeyboard(getBaseContext(), v);
			finish();
			break;
		case R.id.ib_clear_text:
			if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
				// Clearing the text fires onTextChanged with empty text, which switches the view
				// back to the sectioned list.
				searchEdit.setText("");
				KeyboardUtils.hideKeyboard(getBaseContext(), searchEdit);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
