package com.quabevik.appstore.global;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quabevik.appstore.R;
import com.quabevik.appstore.domain.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: the image loader the later screens use, the game and handle id whose buttons
 * the touch service loads, and the countries SelectCountryActivity lists (the countries array,
 * sorted by pinyin and sectioned by its first letter).
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static int gameId;
	public static int handleId;

	private List<Country> countries;
	private List<String> sectionKeys;
	private Map<String, List<Country>> countriesByKey;
	private List<Integer> sectionOffsets;
	private Map<String, Integer> sectionPositions;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/** Reads the countries once: sorted by pinyin, with each letter's countries and first list position. */
	private void loadCountries() {
		if (countries != null) {
			return;
		}
		countries = new ArrayList<Country>();
		for (String row : getResources().getStringArray(R.array.countries)) {
			String[] f = row.split("\\|");
			countries.add(new Country(f[0], f[1], f[2], f[3], f[4]));
		}
		Collections.sort(countries, new Comparator<Country>() {
			@Override
			public int compare(Country a, Country b) {
				return a.getPinyin().compareTo(b.getPinyin());
			}
		});
		sectionKeys = new ArrayList<String>();
		countriesByKey = new LinkedHashMap<String, List<Country>>();
		sectionOffsets = new ArrayList<Integer>();
		sectionPositions = new HashMap<String, Integer>();
		for (int i = 0; i < countries.size(); i++) {
			String key = countries.get(i).getPinyin().substring(0, 1).toUpperCase();
			if (!countriesByKey.containsKey(key)) {
				sectionKeys.add(key);
				countriesByKey.put(key, new ArrayList<Country>());
				sectionOffsets.add(i);
				sectionPositions.put(key, i);
			}
			countriesByKey.get(key).add(countries.get(i));
		}
	}

	public List<Country> getCountries() {
		loadCountries();
		return countries;
	}

	/** The first letters that have countries, in order. */
	public List<String> getSectionKeys() {
		loadCountries();
		return sectionKeys;
	}

	public Map<String, List<Country>> getCountriesByKey() {
		loadCountries();
		return countriesByKey;
	}

	/** The list position of each section's first country, in the order of getSectionKeys. */
	public List<Integer> getSectionOffsets() {
		loadCountries();
		return sectionOffsets;
	}

	/** A letter's first list position. */
	public Map<String, Integer> getSectionPositions() {
		loadCountries();
		return sectionPositions;
	}
}
