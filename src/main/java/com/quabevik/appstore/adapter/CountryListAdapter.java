/*
 * Lists countries for a PinnedHeaderListView, drawing each row's name and calling code and a
 * section letter above each section's first row. Sections are held as two parallel lists, the
 * letters and the row where each begins, which getSection walks to map any row to its letter. Each
 * scroll asks the list to update its pinned header; getHeaderState and setHeaderAlpha answer the
 * PinnedHeaderAdapter side for the header's state and text.
 */
package com.quabevik.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Country;
import com.quabevik.appstore.ui.view.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

/**
 * The countries in sections: a row that opens a section shows its letter, and the pinned header
 * shows the letter of the section at the top of the list, pushed up as the next section arrives.
 */
public class CountryListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	private final LayoutInflater inflater;
	private final List<Country> countries;
	private final List<String> sections;
	/**
	 * Parallel to sections and ascending: entry i is the first row of sections.get(i), which
	 * getSection's walk relies on.
	 */
	private final List<Integer> sectionPositions;

	public CountryListAdapter(Context context, List<Country> countries, Map<String, List<Country>> countriesBySection,
			List<String> sections, List<Integer> sectionPositions) {
		this.inflater = LayoutInflater.from(context);
		this.countries = countries;
		this.sections = sections;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	public Country getCountry(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The index in sections of the section that holds position. */
	private int getSection(int position) {
		// Stops at the last section whose start is at or before position. With starts [0, 5, 9]
		// and position 7 the walk moves to 1 (5 ≤ 7) and stops because 9 > 7. A position before
		// the first start still gets section 0.
		int section = 0;
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_country, parent, false);
		Country country = countries.get(position);
		TextView section = (TextView) view.findViewById(R.id.country_section);
		section.setText(sections.get(getSection(position)));
		// Shown only on a section's first row, but set on every call because convertView may be a
		// recycled row that showed it.
		section.setVisibility(sectionPositions.contains(position) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.country_name)).setText(country.getName());
		((TextView) view.findViewById(R.id.country_number)).setText("+" + country.getNumber().substring(2));
		return view;
	}

	@Override
	public int getHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return 0;
		}
		// 2 when the next row opens a new section (starts [0, 5], position 4 gives 2), otherwise
		// 1; 0 for a negative position or an empty list.
		return sectionPositions.contains(position + 1) ? 2 : 1;
	}

	@Override
	public void setHeaderAlpha(View header, int position, int alpha) {
		TextView text = (TextView) header.findViewById(R.id.country_section);
		text.setText(sections.get(getSection(position)));
		// alpha comes on a 0–255 scale while View.setAlpha takes 0–1, so 255 gives 1.0 and 128
		// about 0.5.
		text.setAlpha(alpha / 255f);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to update; other list views are passed over.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}
}
