/*
 * Shows a picker of countries and regions and returns the chosen one's code and name to the caller
 * as the activity result. A background task fetches the list from the network. On the UI thread it
 * is grouped into a common section (slot 0) and 26 letter sections keyed by the first pinyin
 * letter. Those sections are flattened into SectionIndex rows: a header row (position -1) followed
 * by one row per country. The adapter, the item click handler and the letter index bar all read
 * the shared sectionedCountries and indexList fields, which are replaced together when a load
 * succeeds.
 */
package com.sina.weibochaohua.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.account.models.Country;
import com.sina.weibochaohua.account.models.CountryList;
import com.sina.weibochaohua.account.view.SelectCountryItemView;
import com.sina.weibochaohua.account.view.SelectCountryTitleView;
import com.sina.weibochaohua.foundation.base.BaseActivity2;
import com.sina.weibochaohua.foundation.widget.LetterIndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家或地区
 */
public class SelectCountryActivity extends BaseActivity2 implements
		LetterIndexBar.IndexChangeListener {
	/**
	 * Raw list from the last successful load; buildSections reads it once and the adapter never
	 * touches it.
	 */
	private List<Country> countries;
	/**
	 * Slot 0 is the common group and slots 1 to 26 are A to Z. A letter with no country keeps a
	 * null slot.
	 */
	private List<Country>[] sectionedCountries;
	private ListView listView;
	private CountryAdapter adapter;
	private LetterIndexBar indexBar;
	/**
	 * Starts empty, so the list shows no rows until a load succeeds.
	 */
	private List<SectionIndex> indexList = new ArrayList<SectionIndex>();
	private Dialog progressDialog;

	/**
	 * Set in onPreExecute and cleared on success or cancel; onCreate starts a load only while it
	 * is false.
	 */
	private boolean loading = false;
	private boolean paused = false;

	private TextView titleText;

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		indexBar = (LetterIndexBar) findViewById(R.id.libIndex);
		listView = (ListView) findViewById(R.id.lvCountry);
		indexBar.setIndexChangeListener(SelectCountryActivity.this);

		adapter = new CountryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// getItem returns null for header rows, so tapping a header does nothing.
				Country country = (Country) adapter.getItem(pos);
				if (country != null) {
					Intent data = new Intent();
					data.putExtra("code", country.getCode());
					data.putExtra("name", country.getName());
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
		preferences = getPreferences(Context.MODE_PRIVATE);
		if (!loading) {
			AsyncTaskManager.getInstance().execute(new CountryLoadTask());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissDialog();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleText = new TextView(this);
		titleText.setText(getString(R.string.account_manger));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(getResources().getColor(R.color.color_333333));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		titleBar.setCenterView(titleText, params);
		titleBar.setLeftButtonBackgroundResource(R.drawable.navigationbar_back);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected View inflateContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.select_country_activity, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onTitleRightClick() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onBackClick() {
		finish();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void scrollToSection(int section) {
		if (sectionedCountries != null && section < sectionedCountries.length) {
			if (sectionedCountries[section] != null) {
				// ArrayList.indexOf calls equals on the probe, whose position is -1, so it matches
				// only header rows. Example: if section 0 holds 4 countries, rows 0 to 4 belong to
				// it and section 1's header is at index 5.
				int pos = indexList.indexOf(new SectionIndex(section, -1));
				// setSelection scrolls so that the section's header row is at the top.
				listView.setSelection(pos);
			}
		}
	}

	/**
	 * Assumes every pinyin is non-empty. A country in the common group also appears under its
	 * letter, so it is listed twice.
	 */
	private List<Country>[] buildSections(List<Country> countries) {
		@SuppressWarnings("unchecked")
		List<Country>[] arrSubCountry = new ArrayList[27];
		arrSubCountry[0] = new ArrayList<Country>();
		boolean addedChina = false;
		for (int i = 0; i < countries.size(); i++) {
			Country country = countries.get(i);

			// "0086" is inserted at the front of the common group; the other three codes are
			// appended in list order.
			if (country.getCode().equals("0086")) {
				addedChina = true;
				arrSubCountry[0].add(0, country);
			} else if (country.getCode().equals("00852")
					|| country.getCode().equals("00853")
					|| country.getCode().equals("00886")) {
				arrSubCountry[0].add(country);
			}
			// Example: pinyin "faguo" gives 'f' - 'a' + 1 = 6, section F. A character outside
			// a to z (after lowercasing) gives no letter section.
			int index = Character.toLowerCase(country.getPinyin().charAt(0)) - 'a' + 1;
			if (index > 0 && index <= 26) {
				if (arrSubCountry[index] == null)
					arrSubCountry[index] = new ArrayList<Country>();
				arrSubCountry[index].add(country);
			}
		}
		// If the list had no "0086", an entry with that code and the china_land name is put first.
		// It has no pinyin, so it appears only in the common group, and slot 0 is never empty.
		if (!addedChina) {
			Country firstCountry = new Country();
			firstCountry.setCode("0086");
			firstCountry.setName(getResources().getString(R.string.china_land));
			arrSubCountry[0].add(0, firstCountry);
		}
		return arrSubCountry;
	}

	/**
	 * Example: section 0 with two countries and section 3 with one gives (0,-1), (0,0), (0,1),
	 * (3,-1), (3,0). Null or empty sections add no rows, so letters with no countries get no
	 * header.
	 */
	private List<SectionIndex> buildIndexList(List<Country>[] arrSubCountry) {
		List<SectionIndex> indexFollows = new ArrayList<SectionIndex>();
		if (arrSubCountry != null) {
			for (int i = 0; i < arrSubCountry.length; i++) {
				List<Country> subCountry = arrSubCountry[i];
				if (subCountry != null && subCountry.size() > 0) {
					for (int j = 0; j < subCountry.size(); j++) {
						if (j == 0) {
							indexFollows.add(new SectionIndex(i, -1));
						}
						indexFollows.add(new SectionIndex(i, j));
					}
				}
			}
		}
		return indexFollows;
	}

	private void dismissDialog() {
		// Cancellation is skipped once the activity is finishing, and an IllegalArgumentException
		// from cancel is caught and logged.
		if (progressDialog != null && !isFinishing()) {
			try {
				progressDialog.cancel();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class CountryLoadTask extends
			ExtendedAsyncTask<Void, CountryList, CountryList> {
		/**
		 * Written on the background thread and read in onCountriesLoaded to tell a failed load
		 * from an empty one.
		 */
		private Throwable error;

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected CountryList doInBackground(Void... params) {
			CountryList countryList = null;
			try {
				countryList = fetchCountries();
			} catch (Throwable e) {
				error = e;
			} finally {
				// An empty or missing list becomes null, so the UI side treats it like a failure
				// and keeps the current rows.
				if (countryList == null
						|| countryList.countries == null
						|| countryList.countries.size() <= 0) {
					countryList = null;
				}

			}
			return countryList;
		}

		private CountryList fetchCountries() {
			NetworkManager netWorkManager = com.sina.weibo.wcff.bootstrap.AppBootstrap
					.getInstance().getService(NetworkManager.class);
			CountryList feeds = null;
			// With no NetworkManager service registered, no request is made and the task yields
			// null.
			if (netWorkManager != null) {
				// The device id is sent as "did" and the login check is disabled. CountryList
				// parses the response body.
				RequestImpl.RequestBuilder apiRequestBuilder = new RequestImpl.RequestBuilder(
						SelectCountryActivity.this)
						.setHostCode(1007)
						.setUrl("https://api.service.example/2/register/areacode")
						.addParam("did",
								DeviceId
										.getDeviceId(getApplicationContext()));
				feeds = new CountryList(netWorkManager
						.execute(apiRequestBuilder.disableLoginCheck().build()).getBody());
			}
			return feeds;
		}

		@Override
		protected void onPostExecute(CountryList result) {
			onCountriesLoaded(result);
		}

		protected void onCountriesLoaded(CountryList result) {
			dismissDialog();
			// When an error was recorded and there is no result, loading is not cleared and the
			// current rows stay as they were.
			if (error == null || result != null) {
				loading = false;
				if (result != null) {
					countries = result.countries;
					// Sections must be built before the index list, which is derived from them.
					// Notifying only after both are replaced keeps the adapter from pairing new
					// rows with old sections.
					sectionedCountries = buildSections(countries);
					indexList = buildIndexList(sectionedCountries);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected void onCancelled() {
			loading = false;
			dismissDialog();
		}
	}

	private class CountryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return indexList != null ? indexList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list, for position equal to the size, and for header rows.
			if (indexList == null
					|| indexList.isEmpty()
					|| position == indexList.size())
				return null;
			SectionIndex indexCountry = indexList.get(position);
			if (indexCountry.position != -1) {
				return sectionedCountries[indexCountry.section]
						.get(indexCountry.position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The adapter declares no view types, so convertView may be a header or an item view
			// whatever the row is. Each branch checks the class and either reuses the view or
			// builds a new one.
			SectionIndex indexCountry = indexList.get(position);
			View view;

			if (convertView == null) {
				if (indexCountry.position == -1) { // 类别
					view = createTitleView(indexCountry.section);
				} else { // 国家
					Country coutry = sectionedCountries[indexCountry.section]
							.get(indexCountry.position);
					view = new SelectCountryItemView(SelectCountryActivity.this,
							coutry.getName(), coutry.getCode());
				}
			} else {
				if (indexCountry.position == -1) { // 类别
					if (convertView instanceof SelectCountryTitleView) {
						// A recycled title view is updated in place only for the common section;
						// letter headers always get a fresh view.
						if (indexCountry.section == 0) {
							((SelectCountryTitleView) convertView)
									.updateTitle(getString(R.string.common_country));
						} else {
							convertView = createTitleView(indexCountry.section);
						}
					} else {
						convertView = createTitleView(indexCountry.section);
					}
				} else {
					Country coutry = sectionedCountries[indexCountry.section]
							.get(indexCountry.position);
					if (convertView instanceof SelectCountryTitleView) {
						convertView = new SelectCountryItemView(
								SelectCountryActivity.this, coutry.getName(),
								coutry.getCode());
					} else {
						((SelectCountryItemView) convertView).setCountry(
								coutry.getName(), coutry.getCode());
					}
				}
				view = convertView;
			}
			return view;
		}

		private SelectCountryTitleView createTitleView(int section) {
			// Built with the application context, unlike item views, which use the activity.
			SelectCountryTitleView header = new SelectCountryTitleView(
					getApplicationContext());
			if (section == 0) {
				header.setTitle(getString(R.string.common_country));
			} else {
				// Example: section 3 gives 'A' + 3 - 1 = 'C'.
				header.setTitle(String.valueOf((char) ('A' + section - 1)));
			}

			return header;
		}
	}

	/**
	 * Row key: section indexes sectionedCountries, and position indexes that section's list, or is
	 * -1 for its header.
	 */
	private class SectionIndex {
		int section;
		int position;

		SectionIndex(int section, int position) {
			this.section = section;
			this.position = position;
		}

		@Override
		public boolean equals(Object o) {
			// Equality holds only when this object is a header row with the same section and
			// position, so item rows never match and indexOf finds only headers.
			if (o instanceof SectionIndex && position == -1) {
				SectionIndex other = (SectionIndex) o;
				return section == other.section && position == other.position;
			} else {
				return false;
			}

		}
	}
}
