/*
 * Shows the countries matching typed text, in the same row layout as the sectioned list but with
 * the letter hidden. The filter scans the full list in allCountries and swaps its matches into
 * shown, which every count, item and view call reads.
 */
package com.quabevik.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries whose name, pinyin, initials or calling code hold the typed text.
 */
public class CountrySearchAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final List<Country> allCountries;
	private List<Country> shown;

	public CountrySearchAdapter(Context context, List<Country> countries) {
		this.inflater = LayoutInflater.from(context);
		this.allCountries = countries;
		// Until the first filter result arrives, shown is the full list.
		this.shown = countries;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	public Country getCountry(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_country, parent, false);
		Country country = shown.get(position);
		// Search results have no sections, so a recycled row's letter must be hidden each time.
		view.findViewById(R.id.country_section).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.country_name)).setText(country.getName());
		((TextView) view.findViewById(R.id.country_number)).setText("+" + country.getNumber().substring(2));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Trimmed and lower-cased. Names match by contains; pinyin, initials and the
				// number without its first two characters match by startsWith. A null or blank
				// constraint becomes "", which every country matches.
				String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
				// performFiltering runs on a worker thread, so it fills a new list rather than
				// touching shown.
				List<Country> found = new ArrayList<Country>();
				for (Country c : allCountries) {
					if (c.getName().contains(text) || c.getPinyin().startsWith(text) || c.getPy().startsWith(text)
							|| c.getNumber().substring(2).startsWith(text)) {
						found.add(c);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so the list swap and notifyDataSetChanged
				// reach the list view together.
				shown = (List<Country>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
