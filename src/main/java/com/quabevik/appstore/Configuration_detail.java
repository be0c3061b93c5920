/*
 * Edits the stored settings of one app item passed in through the launching intent. onCreate binds
 * every widget, attaches listeners and then fills the widgets from the item; the inner listener
 * classes hold that same AppItem instance. The switch checkbox writes its state through
 * global_app_manage.updateDataAppItem as soon as it changes. The other settings reach storage only
 * when the save button copies every widget back into the item and calls the same method. Two radio
 * buttons flip between a player panel and a developer panel, and one seek bar listener mirrors
 * each bar's progress into its label.
 */
package com.quabevik.appstore;

import android.app.ActivityGroup;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevik.JSON.global_app_manage;
import com.quabevik.sql.Sql_Lite.AppItem;
import com.umeng.analytics.MobclickAgent;

public class Configuration_detail extends ActivityGroup
{
	/**
	 * Intent extra key under which the caller must put a Serializable AppItem; onCreate casts it
	 * without a null check, so the first getter call on the item fails if the extra is absent.
	 */
	public static String ITEM_KEY = "app_item_key";
	private TextView appName_textView;
	private CheckBox appSwtich_checkBox;
	private RadioButton player_radioButton, developer_radioButton;
	private FrameLayout frameLayout_users;
	private FrameLayout frameLayout_mask;
	private RelativeLayout player_relativeLayout;
	private RelativeLayout developer_relativeLayout;

	private TextView jingShenValue_textView;
	private SeekBar jingShen_seekBar;
	private TextView minJingShenValue_textView;
	private TextView maxJingShenValue_textView;
	private TextView zLengthValue_textView;
	private SeekBar minJingShen_seekBar;
	private SeekBar maxJingShen_seekBar;
	private CheckBox leftRightRevert_checkBox;
	private CheckBox lightParse_checkBox;
	private CheckBox wideScreen_checkBox;
	private CheckBox checkBox_force720;
	private SeekBar zLength_seekBar;
	private Spinner parse_spinner;
	private Spinner input_spinner;
	private Spinner template_spinner;
	private Spinner adapter_Need_Spinner;
	private Button developer_button;
	private Button back;
	private EditText skip1_start_editText, skip1_end_editText, skip2_start_editText, skip2_end_editText;
	private EditText VRPoint_X_editText, VRPoint_Y_editText;
	private EditText editText_VR_CodeStepX;
	private EditText editText_VR_CodeStepY;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configuration_detail);

		AppItem item = (AppItem) getIntent().getSerializableExtra(ITEM_KEY);

		appName_textView = (TextView) findViewById(R.id.textView_appName);
		appSwtich_checkBox = (CheckBox) findViewById(R.id.checkBox_appSwtich);
		player_radioButton = (RadioButton) findViewById(R.id.radioButton_player);
		developer_radioButton = (RadioButton) findViewById(R.id.radioButton_developer);
		frameLayout_users = (FrameLayout) findViewById(R.id.frameLayout_users);
		frameLayout_mask = (FrameLayout) findViewById(R.id.frameLayout_mask);
		player_relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_player);
		developer_relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_developer);

		// The listener is attached before the checked state is restored further down, so if
		// restoring changes the checkbox state it fires like a user toggle: it shows a toast and
		// writes the item back.
		appSwtich_checkBox.setOnCheckedChangeListener(new SwitchOnChecked(item));
		// Each radio button gets its own listener instance; both behave the same because onClick
		// decides by comparing the clicked view with player_radioButton.
		player_radioButton.setOnClickListener(new radioButtonClick());
		developer_radioButton.setOnClickListener(new radioButtonClick());

		jingShenValue_textView = (TextView) findViewById(R.id.textView_jingShenValue);
		jingShen_seekBar = (SeekBar) findViewById(R.id.seekBar_jingShen);
		jingShen_seekBar.setOnSeekBarChangeListener(new seekBarChange());

		minJingShenValue_textView = (TextView) findViewById(R.id.textView_minJingShenValue);
		maxJingShenValue_textView = (TextView) findViewById(R.id.textView_maxJingShenValue);
		zLengthValue_textView = (TextView) findViewById(R.id.textView_zLengthValue);
		minJingShen_seekBar = (SeekBar) findViewById(R.id.seekBar_minJingShen);
		maxJingShen_seekBar = (SeekBar) findViewById(R.id.seekBar_maxJingShen);
		leftRightRevert_checkBox = (CheckBox) findViewById(R.id.checkBox_leftRightRevert);
		lightParse_checkBox = (CheckBox) findViewById(R.id.checkBox_lightParse);
		wideScreen_checkBox = (CheckBox) findViewById(R.id.checkBox_wideScreen);
		checkBox_force720 = (CheckBox) findViewById(R.id.checkBox_force720);
		zLength_seekBar = (SeekBar) findViewById(R.id.seekBar_zLength);
		skip1_start_editText = (EditText) findViewById(R.id.editText_skip1_start);
		skip1_end_editText = (EditText) findViewById(R.id.editText_skip1_end);
		skip2_start_editText = (EditText) findViewById(R.id.editText_skip2_start);
		skip2_end_editText = (EditText) findViewById(R.id.editText_skip2_end);
		VRPoint_X_editText = (EditText) findViewById(R.id.editText_VRPoint_X);
		VRPoint_Y_editText = (EditText) findViewById(R.id.editText_VRPoint_Y);
		editText_VR_CodeStepX = (EditText) findViewById(R.id.editText_VR_CodeStepX);
		editText_VR_CodeStepY = (EditText) findViewById(R.id.editText_VR_CodeStepY);
		parse_spinner = (Spinner) findViewById(R.id.spinner_parse);
		input_spinner = (Spinner) findViewById(R.id.spinner_input);
		template_spinner = (Spinner) findViewById(R.id.spinner_template);
		adapter_Need_Spinner = (Spinner) findViewById(R.id.spinner_Adapter_Need);
		developer_button = (Button) findViewById(R.id.button_developer);
		// Closes the screen without saving; unsaved edits are dropped, though a switch change has
		// already been written by its own listener.
		back = (Button) findViewById(R.id.button_developer2);
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		minJingShen_seekBar.setOnSeekBarChangeListener(new seekBarChange());
		maxJingShen_seekBar.setOnSeekBarChangeListener(new seekBarChange());
		zLength_seekBar.setOnSeekBarChangeListener(new seekBarChange());

		// Each spinner shows a string-array resource; with ArrayAdapter the item id equals the
		// position, which is what lets saveOnClick store getSelectedItemId and onCreate restore it
		// with setSelection.
		ArrayAdapter<CharSequence> parse_adapter = ArrayAdapter.createFromResource(this, R.array.parse_mode_arrays, R.layout.myspinner_item);
		parse_adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		parse_spinner.setAdapter(parse_adapter);

		ArrayAdapter<CharSequence> input_adapter = ArrayAdapter.createFromResource(this, R.array.input_mode_arrays, R.layout.myspinner_item);
		input_adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		input_spinner.setAdapter(input_adapter);

		ArrayAdapter<CharSequence> template_adapter = ArrayAdapter.createFromResource(this, R.array.template_mode_arrays, R.layout.myspinner_item);
		template_adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		template_spinner.setAdapter(template_adapter);

		ArrayAdapter<CharSequence> adapter_Need_adapter = ArrayAdapter.createFromResource(this, R.array.adapter_need_arrays, R.layout.myspinner_item);
		adapter_Need_adapter.setDropDownViewResource(R.layout.myspinner_dropdown_item);
		adapter_Need_Spinner.setAdapter(adapter_Need_adapter);

		// The save listener and the switch listener share the one AppItem, so each write from
		// either one carries whatever the other has already put into it.
		developer_button.setOnClickListener(new saveOnClick(item));

		appName_textView.setText(item.getAppName());
		appSwtich_checkBox.setChecked(item.getSwtich() == 1);
		// Only an exact 0 dims the panel and shows the mask, while the checkbox is checked only
		// for 1, so any other value leaves it unchecked with the panel not dimmed.
		if (item.getSwtich() == 0)
		{
			frameLayout_users.setAlpha(0.2f);
			frameLayout_mask.setVisibility(View.VISIBLE);
		}

		// setProgress clamps to the bar's 0..max range, and it calls onProgressChanged only when
		// the value differs from the current progress; that call is what gives the value labels
		// their initial text, so an unchanged value leaves the label as the layout set it.
		jingShen_seekBar.setProgress(item.getAngle());
		minJingShen_seekBar.setProgress(item.getMinAngle());
		maxJingShen_seekBar.setProgress(item.getMaxAngle());
		zLength_seekBar.setProgress(item.getZ_length());
		leftRightRevert_checkBox.setChecked(item.getRevert() == 1);
		lightParse_checkBox.setChecked(item.getLight_enable() == 1);
		wideScreen_checkBox.setChecked(item.getWideScreen() == 1);
		checkBox_force720.setChecked(item.getForce720() == 1);

		parse_spinner.setSelection(item.getParseMode());
		input_spinner.setSelection(item.getInputMode());
		template_spinner.setSelection(item.getTemplate());
		adapter_Need_Spinner.setSelection(item.getAdapter_Need());

		// Concatenating with "" turns the number into text; passing an int straight to setText
		// would be taken as a string resource id.
		skip1_start_editText.setText(item.getSkip1_start() + "");
		skip1_end_editText.setText(item.getSkip1_end() + "");
		skip2_start_editText.setText(item.getSkip2_start() + "");
		skip2_end_editText.setText(item.getSkip2_end() + "");

		VRPoint_X_editText.setText(item.getVR_PointX() + "");
		VRPoint_Y_editText.setText(item.getVR_PointY() + "");

		editText_VR_CodeStepX.setText(item.getVR_CodeStepX() + "");
		editText_VR_CodeStepY.setText(item.getVR_CodeStepY() + "");
	}

	public void maskOnClick(View view)
	{
	}

	/**
	 * One listener class serves all four seek bars, picking the label by comparing the bar
	 * reference; a bar not among the four is ignored. All three callbacks write the same progress
	 * number, e.g. dragging zLength_seekBar to 35 sets zLengthValue_textView to "35".
	 */
	class seekBarChange implements OnSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (seekBar == jingShen_seekBar)
			{
				jingShenValue_textView.setText(String.valueOf(progress));
			}
			else if (seekBar == minJingShen_seekBar)
			{
				minJingShenValue_textView.setText(String.valueOf(progress));
			}
			else if (seekBar == maxJingShen_seekBar)
			{
				maxJingShenValue_textView.setText(String.valueOf(progress));
			}
			else if (seekBar == zLength_seekBar)
			{
				zLengthValue_textView.setText(String.valueOf(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if (seekBar == jingShen_seekBar)
			{
				jingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == minJingShen_seekBar)
			{
				minJingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == maxJingShen_seekBar)
			{
				maxJingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == zLength_seekBar)
			{
				zLengthValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (seekBar == jingShen_seekBar)
			{
				jingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == minJingShen_seekBar)
			{
				minJingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == maxJingShen_seekBar)
			{
				maxJingShenValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
			else if (seekBar == zLength_seekBar)
			{
				zLengthValue_textView.setText(String.valueOf(seekBar.getProgress()));
			}
		}
	}

	class radioButtonClick implements OnClickListener
	{
		/**
		 * Both defaults are overwritten in the constructor: normal becomes light grey
		 * rgb(200,200,200) and selected becomes rgb(0,128,252).
		 */
		int color_selected = 0;
		int color_normal = 0;

		public radioButtonClick()
		{
			color_normal = Color.rgb(200, 200, 200);
			color_selected = Color.rgb(0, 128, 252);
		}

		@Override
		public void onClick(View view)
		{
			// Any view other than player_radioButton is treated as the developer button, so this
			// listener must stay attached to these two buttons only.
			if (view == player_radioButton)
			{
				player_radioButton.setTextColor(color_selected);
				developer_radioButton.setTextColor(color_normal);
				player_relativeLayout.setVisibility(View.VISIBLE);
				developer_relativeLayout.setVisibility(View.GONE);
			}
			else
			{
				player_radioButton.setTextColor(color_normal);
				developer_radioButton.setTextColor(color_selected);
				player_relativeLayout.setVisibility(View.GONE);
				developer_relativeLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Persists the switch at once instead of waiting for save. Alpha 1 with the mask hidden means
	 * enabled, and alpha 0.2 with the mask shown means disabled, the same state onCreate sets up
	 * for switch 0.
	 */
	class SwitchOnChecked implements CompoundButton.OnCheckedChangeListener
	{

		AppItem item;

		public SwitchOnChecked(AppItem item)
		{
			this.item = item;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (isChecked)
			{
				CustomToast.showToast(getApplicationContext(), "双屏开启", 1000);
				buttonView.setBackgroundResource(R.drawable.switch_on_1);
				item.setSwtich(1);
				frameLayout_users.setAlpha(1f);
				frameLayout_mask.setVisibility(View.GONE);

				global_app_manage.updateDataAppItem(Configuration_detail.this, item);
			}
			else
			{
				CustomToast.showToast(getApplicationContext(), "双屏关闭", 1000);
				buttonView.setBackgroundResource(R.drawable.switch_off_1);
				item.setSwtich(0);
				frameLayout_users.setAlpha(0.2f);
				frameLayout_mask.setVisibility(View.VISIBLE);

				global_app_manage.updateDataAppItem(Configuration_detail.this, item);
			}
			global_app_manage.updateDataAppItem(Configuration_detail.this, item);
		}
	}

	class saveOnClick implements OnClickListener
	{
		AppItem item;

		public saveOnClick(AppItem item)
		{
			this.item = item;
		}

		/**
		 * Copies each widget back into the item in a fixed order, then persists once at the end.
		 */
		@Override
		public void onClick(View view)
		{
			item.setAngle(jingShen_seekBar.getProgress());
			item.setMinAngle(minJingShen_seekBar.getProgress());
			item.setMaxAngle(maxJingShen_seekBar.getProgress());
			item.setZ_length(zLength_seekBar.getProgress());

			// Checkboxes are stored as 1 for checked and 0 for unchecked, the same encoding
			// onCreate reads back with == 1.
			if (leftRightRevert_checkBox.isChecked())
			{
				item.setRevert(1);
			}
			else
			{
				item.setRevert(0);
			}

			if (lightParse_checkBox.isChecked())
			{
				item.setLight_enable(1);
			}
			else
			{
				item.setLight_enable(0);
			}

			if (wideScreen_checkBox.isChecked())
			{
				item.setWideScreen(1);
			}
			else
			{
				item.setWideScreen(0);
			}

			if (checkBox_force720.isChecked())
			{
				item.setForce720(1);
			}
			else
			{
				item.setForce720(0);
			}

			// getSelectedItemId returns a long; with these ArrayAdapters it is the selected
			// position, so the cast to int keeps the value for any list of realistic length.
			item.setParseMode((int) parse_spinner.getSelectedItemId());
			item.setInputMode((int) input_spinner.getSelectedItemId());
			item.setTemplate((int) template_spinner.getSelectedItemId());
			// Integer.valueOf throws NumberFormatException on empty or non-numeric text. Because
			// it runs before updateDataAppItem, such input stops the save with nothing persisted
			// and a message asking for numbers.
			try {
				// Integer.valueOf also rejects text with surrounding spaces or a value beyond int
				// range, e.g. "3000000000", and both take the catch path.
				item.setSkip1_start(Integer.valueOf(skip1_start_editText.getText().toString()));
				item.setSkip1_end(Integer.valueOf(skip1_end_editText.getText().toString()));
				item.setSkip2_start(Integer.valueOf(skip2_start_editText.getText().toString()));
				item.setSkip2_end(Integer.valueOf(skip2_end_editText.getText().toString()));

				item.setVR_PointX(Integer.valueOf(VRPoint_X_editText.getText().toString()));
				item.setVR_PointY(Integer.valueOf(VRPoint_Y_editText.getText().toString()));

				item.setVR_CodeStepX(Integer.valueOf(editText_VR_CodeStepX.getText().toString()));
				item.setVR_CodeStepY(Integer.valueOf(editText_VR_CodeStepY.getText().toString()));
			} catch (NumberFormatException e) {
				CustomToast.showToast(getApplicationContext(), "请在每一栏填入数字", 2000);
				// Returning here leaves the shared item partly updated in memory: seek bars,
				// checkboxes, spinners and any skip or VR fields parsed before the bad one stay
				// set, and a later switch toggle persists them.
				return;
			}
			// adapter_Need_Spinner is read after the numeric fields, so its value reaches the item
			// only when all of them parse.
			item.setAdapter_Need((int) adapter_Need_Spinner.getSelectedItemId());

			global_app_manage.updateDataAppItem(Configuration_detail.this, item);
			CustomToast.showToast(getApplicationContext(), "保存配置成功", 1000);
		}

	}
}
