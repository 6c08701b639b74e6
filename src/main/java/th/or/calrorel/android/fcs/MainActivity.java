/*
 * Runs the single screen of a rice fertilizer calculator: the user picks a rice type, describes
 * the soil in one of three ways, picks N, P and K analysis levels, and gets a recommended N-P-K
 * target with fertilizer amounts, then optionally bag counts and a cost. Soil data comes from a
 * SQLite database reached through MyDatabase. The two rice-type tables give level values for each
 * soil set, soilProperties drives a chain of spinners that narrows down to a soil name, and
 * mixingFertilizer maps an N-P-K target to fertilizer amounts. The listener callbacks share state
 * through fields: spinner and radio handlers fill avSoilSet and refresh the level labels, the
 * calculate button turns the chosen values into target and svResult, and the price button reads
 * svResult. Calculate locks the inputs until reset unlocks them, and the button states make price
 * follow calculate.
 */
package th.or.calrorel.android.fcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener
        , View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener
        , TextView.OnEditorActionListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    // General-use object
    private MyDatabase myDb;
    /**
     * Rebuilt on each calculate press to hold the summary text shown in the result dialog.
     */
    private StringBuilder sb;

    // View
    private LinearLayout llSoilSet, llSoilProperties, llUnknownSoil, llPrice;
    /**
     * btnCalcPrice and btnReset start disabled. btnCalcPrice is enabled only by calculate, so a
     * price is computed from a svResult that calculate has filled; reset disables both again.
     */
    private Button btnCalculate, btnReset, btnCalcPrice;
    /**
     * All of these are read through getCheckedRadioButtonId in onClick. riceGeneRG, knowingSoilRG,
     * unknownSoilRG and improvementRG also report changes to onCheckedChanged, while the three
     * analysis groups are read only when calculate runs.
     */
    private RadioGroup improvementRG, riceGeneRG, knowingSoilRG, unknownSoilRG, ntNAnalysisRG, ntPAnalysisRG, ntKAnalysisRG;
    /**
     * The nine N, P and K buttons show in their labels the value each level maps to for the
     * current soil, written by refreshAnalysisResultTable. rbClay and rbSandy choose between
     * avClay and avSandy in unknown-soil mode.
     */
    private RadioButton rbNVeryLow, rbNLow, rbNMed, rbPLow, rbPMed, rbPHigh, rbKLow, rbKMed, rbKHigh, rbClay, rbSandy;
    private TextView tvUreaUsage, tvUreaUsageSecond, tvDAPUsage, tvMOPUsage, tvYield, tvCost;
    private TextView tvUreaBagUnitPrice, tvDAPBagUnitPrice, tvMOPBagUnitPrice;
    private TextView tvUreaNumBag, tvDAPNumBag, tvMOPNumBag;
    private TextView tvUreaTotalPrice, tvDAPTotalPrice, tvMOPTotalPrice, tvGrandTotalPrice;
    private EditText etUreaPrice, etDAPPrice, etMOPPrice, etArea;
    private CheckBox cbCalcPrice;
    private Spinner spSoilSet, spSoilColor, spSoilTexture, spSoilFragment, spSoilPH, spSoilName;

    // Fertilizer formula from soil analysis and riceGene
    private AnalysisValues avSoilSet, avSelected, avClay, avSandy;
    /**
     * Multiplier for the bag counts. It starts at 1 and is re-read from etArea on each price
     * press, becoming 0 when the field is empty.
     */
    private int area;
    /**
     * Holds the per-bag prices, the cost per rai and the bag counts from the last price press;
     * refreshPriceResultTable reads it, including the totals from its own getters.
     */
    private PrimaryFertilizerPrice price = new PrimaryFertilizerPrice();
    /**
     * Either sensitiveToLight or unSensitiveToLight. The same string is concatenated as the table
     * name into the soil-set query in onItemSelected, so it must match a table in the database.
     */
    private String riceGene;
    /**
     * Label for the chosen soil that calculate puts in the summary: the selected soil set, the
     * selected soil name, or the clay or sandy resource string.
     */
    private String soilType;

    // Variables for list of Spinners
    private String soilSet;
    /**
     * Distinct, sorted soil-set names from column 1 of each rice-type table. createSoilSetList
     * replaces the placeholder lists made in onCreate before the adapters wrap them.
     */
    private ArrayList<String> soilSetSensitiveList, soilSetUnsensitiveList;
    /**
     * Raw per-row column values from soilProperties, with duplicates kept. Each
     * createSoilPropertiesList overload refills them before they are deduplicated into the lists
     * below.
     */
    private List<String> listSoilPropertiesColorFromTable, listSoilPropertiesTextureFromTable, listSoilPropertiesFragmentFromTable, listSoilPropertiesPHFromTable, listSoilPropertiesNameFromTable;
    /**
     * Used only to drop duplicates before the values are copied into the matching sorted lists.
     */
    private Set<String> soilPropertiesColorSet, soilPropertiesTextureSet, soilPropertiesFragmentSet, soilPropertiesPHSet, soilPropertiesNameSet;
    /**
     * Sorted distinct options for each property spinner. The create methods assign new list
     * objects rather than editing these, so an adapter built on an old list does not see the
     * change, and callers wrap each new list in a new adapter.
     */
    private ArrayList<String> soilPropertiesColorList, soilPropertiesTextureList, soilPropertiesFragmentList, soilPropertiesPHList, soilPropertiesNameList;
    /**
     * Adapters for the soil-set spinner, one per rice type, and for the five property spinners;
     * the property adapters are replaced whenever their lists are rebuilt.
     */
    private ArrayAdapter<String> arrSoilSetSensitive, arrSoilSetUnsensitive, arrAdpSoilPropertiesColor, arrAdpSoilPropertiesTexture, arrAdpSoilPropertiesFragment, arrAdpSoilPropertiesPH, arrAdpSoilPropertiesName;
    /**
     * Last values read from the property spinners when one of them changes; they serve only as
     * query filters.
     */
    private String selectedSoilColor, selectedSoilTexture, selectedSoilFragment, selectedSoilPH;

    // Result object
    private FertilizerFormula target; // desire N-P-K amount from soil analysis
    /**
     * Filled by calculate from the mixingFertilizer row; refreshSuggestionResultTable, the summary
     * and the price calculation all read it.
     */
    private SuggestionValues svResult; // value of fertilizer usage

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Initial object
        avSoilSet = new AnalysisValues();
        // avSoilSet receives values whenever a soil set or soil name is selected. avSelected is
        // later pointed at avSoilSet, avClay or avSandy, so it refers to one of them rather than
        // holding its own values.
        avSelected = new AnalysisValues();

        // avClay and avSandy are fixed level values used in place of a database lookup when the
        // soil is unknown. Their N, P and K parameters are set only here in this class.
        avClay = new AnalysisValues(); // Only for unknown soil
        // set threshold of clay soil
        avClay.setNParameters(8, 6, 4);
        avClay.setPParameters(5, 3, 1);
        avClay.setKParameters(4, 2, 0);

        avSandy = new AnalysisValues(); // Only for unknown soil
        // set threshold of sandy soil
        avSandy.setNParameters(10, 8, 6);
        avSandy.setPParameters(6, 4, 2);
        avSandy.setKParameters(5, 3, 1);

        // target starts at 0-0-0 and is overwritten one nutrient at a time on calculate; a
        // nutrient whose analysis group has nothing checked keeps its earlier value.
        svResult = new SuggestionValues();
        target = new FertilizerFormula(0, 0, 0);

        // Create and open database
        myDb = new MyDatabase(this);
        // An IOException from createDataBase becomes an Error that ends startup, since the
        // spinners below are filled from this database.
        try {
            myDb.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        // This open checks that the database can be opened: an SQLException is rethrown and an
        // IOException is only printed. The handle is then closed, because each later query gets
        // its own readable database from myDb.
        try {
            myDb.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        myDb.close();

        //=========================================
        // Program starting ...
        //=========================================
        String appName = getResources().getString(R.string.appNameLong);
        setTitle(appName);

        // layout
        llSoilSet = (LinearLayout) findViewById(R.id.layoutSelectSoilset);
        llSoilProperties = (LinearLayout) findViewById(R.id.layoutSelectSoilProperties);
        llUnknownSoil = (LinearLayout) findViewById(R.id.layoutSelectUnknownSoil);
        llPrice = (LinearLayout) findViewById(R.id.layoutPrice);

        // button
        btnCalculate = (Button) findViewById(R.id.btnCalculate);
        btnCalcPrice = (Button) findViewById(R.id.btnCalcPrice);
        btnCalcPrice.setEnabled(false);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setEnabled(false);

        // Spinner
        spSoilSet = (Spinner) findViewById(R.id.spSoilSet);
        // All six spinners report to onItemSelected, which tells them apart by view id.
        spSoilSet.setOnItemSelectedListener(this);
        spSoilColor = (Spinner) findViewById(R.id.spSoilColor);
        spSoilColor.setOnItemSelectedListener(this);
        spSoilTexture = (Spinner) findViewById(R.id.spSoilTexture);
        spSoilTexture.setOnItemSelectedListener(this);
        spSoilFragment = (Spinner) findViewById(R.id.spSoilFragment);
        spSoilFragment.setOnItemSelectedListener(this);
        spSoilPH = (Spinner) findViewById(R.id.spSoilPH);
        spSoilPH.setOnItemSelectedListener(this);
        spSoilName = (Spinner) findViewById(R.id.spSoilName);
        spSoilName.setOnItemSelectedListener(this);

        // Query soilSet and create Spinner
        soilSetSensitiveList = new ArrayList<String>(Arrays.asList(""));
        // Placeholder lists holding one empty string. createSoilSetList assigns fresh sorted lists
        // when the database opens, and the adapters below wrap whichever lists are current at that
        // point.
        soilSetUnsensitiveList = new ArrayList<String>(Arrays.asList(""));
        createSoilSetList();

        // One adapter is kept per rice type, so changing the rice type swaps which one spSoilSet
        // shows without querying again.
        arrSoilSetSensitive = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilSetSensitiveList);
        arrSoilSetSensitive
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrSoilSetUnsensitive = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilSetUnsensitiveList);
        arrSoilSetUnsensitive
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Property lists are built level by level: first the full color list, then each later
        // level filtered by what the spinner before it shows. setAdapter selects the first item of
        // a non-empty list, so each getSelectedItem below reads a value only if that list has at
        // least one entry.
        soilPropertiesColorList = new ArrayList<String>(Arrays.asList(""));
        soilPropertiesTextureList = new ArrayList<String>(Arrays.asList(""));
        soilPropertiesFragmentList = new ArrayList<String>(Arrays.asList(""));
        soilPropertiesPHList = new ArrayList<String>(Arrays.asList(""));
        createSoilPropertiesList();
        arrAdpSoilPropertiesColor = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilPropertiesColorList);
        arrAdpSoilPropertiesColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoilColor.setAdapter(arrAdpSoilPropertiesColor);

        // Texture options come from the rows that match the first color, because the color spinner
        // has just been set to its first item.
        createSoilPropertiesList((spSoilColor.getSelectedItem().toString()));
        arrAdpSoilPropertiesTexture = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilPropertiesTextureList);
        arrAdpSoilPropertiesTexture.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoilTexture.setAdapter(arrAdpSoilPropertiesTexture);

        // The fragment, pH and name levels follow the same pattern, each adding the value the
        // previous spinner now shows as one more filter.
        createSoilPropertiesList((spSoilColor.getSelectedItem().toString()), (spSoilTexture.getSelectedItem().toString()));
        arrAdpSoilPropertiesFragment = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilPropertiesFragmentList);
        arrAdpSoilPropertiesFragment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoilFragment.setAdapter(arrAdpSoilPropertiesFragment);

        createSoilPropertiesList((spSoilColor.getSelectedItem().toString()), (spSoilTexture.getSelectedItem().toString()), (spSoilFragment.getSelectedItem().toString()));
        arrAdpSoilPropertiesPH = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilPropertiesPHList);
        arrAdpSoilPropertiesPH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoilPH.setAdapter(arrAdpSoilPropertiesPH);

        createSoilPropertiesList((spSoilColor.getSelectedItem().toString()), (spSoilTexture.getSelectedItem().toString()), (spSoilFragment.getSelectedItem().toString()), (spSoilPH.getSelectedItem().toString()));
        arrAdpSoilPropertiesName = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, soilPropertiesNameList);
        arrAdpSoilPropertiesName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSoilName.setAdapter(arrAdpSoilPropertiesName);


        // RadioGroup
        riceGeneRG = (RadioGroup) findViewById(R.id.radioGroupRiceGene);
        riceGeneRG.setOnCheckedChangeListener(this);
        // The starting rice type follows whichever button the layout checks. riceGene must hold a
        // table name before the first soil-set selection reaches onItemSelected, because the query
        // there is built from it.
        if (riceGeneRG.getCheckedRadioButtonId() == R.id.radioRiceSensitiveToLight) {
            riceGene = "sensitiveToLight";
            spSoilSet.setAdapter(arrSoilSetSensitive);
        } else {
            riceGene = "unSensitiveToLight";
            spSoilSet.setAdapter(arrSoilSetUnsensitive);
        }

        knowingSoilRG = (RadioGroup) findViewById(R.id.radioGroupKnowingSoil);
        knowingSoilRG.setOnCheckedChangeListener(this);
        // Known-soil mode is the starting mode, and the visibility set below matches it.
        RadioButton rButton = (RadioButton) findViewById(R.id.radioKnownSoil);
        rButton.setChecked(true);
        llSoilSet.setVisibility(View.VISIBLE);
        llSoilProperties.setVisibility(View.GONE);
        llUnknownSoil.setVisibility(View.GONE);

        // Analysis table for display suggestion table only
        // N,P,K buttons
        rbNVeryLow = (RadioButton) findViewById(R.id.rNVeryLow);
        rbNLow = (RadioButton) findViewById(R.id.rNLow);
        rbNMed = (RadioButton) findViewById(R.id.rNMed);

        rbPLow = (RadioButton) findViewById(R.id.rPLow);
        rbPMed = (RadioButton) findViewById(R.id.rPMed);
        rbPHigh = (RadioButton) findViewById(R.id.rPHigh);

        rbKLow = (RadioButton) findViewById(R.id.rKLow);
        rbKMed = (RadioButton) findViewById(R.id.rKMed);
        rbKHigh = (RadioButton) findViewById(R.id.rKHigh);

        // Background-color for N,P,K buttons
        rbNVeryLow.setBackgroundColor(0xFFFFFF99);
        rbNLow.setBackgroundColor(0xFFFFFF99);
        rbNMed.setBackgroundColor(0xFFFFFF99);

        rbPLow.setBackgroundColor(0xFFFFFF99);
        rbPMed.setBackgroundColor(0xFFFFFF99);
        rbPHigh.setBackgroundColor(0xFFFFFF99);

        rbKLow.setBackgroundColor(0xFFFFFF99);
        rbKMed.setBackgroundColor(0xFFFFFF99);
        rbKHigh.setBackgroundColor(0xFFFFFF99);

        // Suggestion table
        tvUreaUsage = (TextView) findViewById(R.id.textUreaUsage);
        tvDAPUsage = (TextView) findViewById(R.id.textDAPUsage);
        tvMOPUsage = (TextView) findViewById(R.id.textMOPUsage);
        tvUreaUsageSecond = (TextView) findViewById(R.id.textUreaUsageSecond);
        tvYield = (TextView) findViewById(R.id.textYield);

        // Clay/Sandy Soil Radio buttons
        rbClay = (RadioButton) findViewById(R.id.radioClay);
        rbClay.setBackgroundColor(0xFF00FF00);
        rbSandy = (RadioButton) findViewById(R.id.radioSandy);
        rbSandy.setBackgroundColor(0xFF00FF00);

        // Unknown-soil and soil-improvement Radio groups
        unknownSoilRG = (RadioGroup) findViewById(R.id.radioGroupUnknownSoil);
        unknownSoilRG.setOnCheckedChangeListener(this);
        improvementRG = (RadioGroup) findViewById(R.id.radioGroupSoilImprovement);
        improvementRG.setOnCheckedChangeListener(this);

        // N,P,K soil-analysis Radio groups
        ntNAnalysisRG = (RadioGroup) findViewById(R.id.radioGroupNitrogenAnalysis);
        ntPAnalysisRG = (RadioGroup) findViewById(R.id.radioGroupPhosphorusAnalysis);
        ntKAnalysisRG = (RadioGroup) findViewById(R.id.radioGroupPotassiumAnalysis);

        // Ferterlizer price
        // Check box
        cbCalcPrice = (CheckBox) findViewById(R.id.checkBoxCalcPrice);
        // The check box toggles llPrice through the CompoundButton onCheckedChanged; this sets the
        // starting visibility to match its current state.
        cbCalcPrice.setOnCheckedChangeListener(this);

        if (cbCalcPrice.isChecked()) {
            llPrice.setVisibility(View.VISIBLE);
        } else {
            llPrice.setVisibility(View.GONE);
        }

        // Text Edit
        etUreaPrice = (EditText) findViewById(R.id.editTextUreaPrice);
        // The three price fields and the area field share the same three listeners: a touch shows
        // the cursor, a long press clears the text, and the Done action hides the cursor.
        etUreaPrice.setOnTouchListener(this);
        etUreaPrice.setOnLongClickListener(this);
        etUreaPrice.setOnEditorActionListener(this);
        // Default per-bag prices. The price button re-reads these fields, so an edit changes the
        // next result.
        etUreaPrice.setText("670");

        etDAPPrice = (EditText) findViewById(R.id.editTextDAPPrice);
        etDAPPrice.setOnTouchListener(this);
        etDAPPrice.setOnLongClickListener(this);
        etDAPPrice.setOnEditorActionListener(this);
        etDAPPrice.setText("1250");

        etMOPPrice = (EditText) findViewById(R.id.editTextMOPPrice);
        etMOPPrice.setOnTouchListener(this);
        etMOPPrice.setOnLongClickListener(this);
        etMOPPrice.setOnEditorActionListener(this);
        etMOPPrice.setText("980");

        area = 1;
        etArea = (EditText) findViewById(R.id.editTextArea);
        etArea.setOnTouchListener(this);
        etArea.setOnLongClickListener(this);
        etArea.setOnEditorActionListener(this);
        etArea.setText(Integer.toString(area));

        // hide IME
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed for all four fields when the screen first appears.
        imm.hideSoftInputFromWindow(etUreaPrice.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etDAPPrice.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etMOPPrice.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etArea.getWindowToken(), 0);

        // Price result table
        tvCost = (TextView) findViewById(R.id.TextViewCost);

        tvUreaNumBag = (TextView) findViewById(R.id.tvUreaBagQty);
        tvUreaBagUnitPrice = (TextView) findViewById(R.id.tvUreaBagUnitPrice);
        tvUreaTotalPrice = (TextView) findViewById(R.id.tvUreaTotalPrice);

        tvDAPNumBag = (TextView) findViewById(R.id.tvDAPBagQty);
        tvDAPBagUnitPrice = (TextView) findViewById(R.id.tvDAPBagUnitPrice);
        tvDAPTotalPrice = (TextView) findViewById(R.id.tvDAPTotalPrice);

        tvMOPNumBag = (TextView) findViewById(R.id.tvMOPBagQty);
        tvMOPBagUnitPrice = (TextView) findViewById(R.id.tvMOPBagUnitPrice);
        tvMOPTotalPrice = (TextView) findViewById(R.id.tvMOPTotalPrice);

        tvGrandTotalPrice = (TextView) findViewById(R.id.tvGrandTotalPrice);

        // ImageView
        ((ImageView) findViewById(R.id.imageViewCalrorel)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imageViewExit)).setOnClickListener(this);

    }


    /**
     * Handles the calculate, price, reset and two image clicks. Price must follow calculate
     * because it reads the svResult that calculate fills, and the enabled state of the buttons
     * keeps that order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Locks every input that feeds the result, so the shown suggestion stays consistent
            // with the controls until reset.
            case R.id.btnCalculate:
                // Disable all buttons and menu
                for (int i = 0; i < riceGeneRG.getChildCount(); i++) {
                    riceGeneRG.getChildAt(i).setEnabled(false);
                }
                for (int i = 0; i < knowingSoilRG.getChildCount(); i++) {
                    knowingSoilRG.getChildAt(i).setEnabled(false);
                }
                for (int i = 0; i < improvementRG.getChildCount(); i++) {
                    improvementRG.getChildAt(i).setEnabled(false);
                }
                spSoilSet.setEnabled(false);
                spSoilColor.setEnabled(false);
                spSoilTexture.setEnabled(false);
                spSoilFragment.setEnabled(false);
                spSoilPH.setEnabled(false);
                spSoilName.setEnabled(false);
                btnCalculate.setEnabled(false);
                btnCalcPrice.setEnabled(true);

                // See which layout is using and select the value in it to
                // calculate a desire target
                if (knowingSoilRG.getCheckedRadioButtonId() == R.id.radioKnownSoil) {
                    spSoilSet.setEnabled(false);
                    setEnabledAnalysisResultTable(false);
                    avSelected = avSoilSet;
                    soilType = spSoilSet.getSelectedItem().toString();
                } else if (knowingSoilRG.getCheckedRadioButtonId() == R.id.radioKnownProperties) {
                    spSoilSet.setEnabled(false);
                    setEnabledAnalysisResultTable(false);
                    avSelected = avSoilSet;
                    soilType = spSoilName.getSelectedItem().toString();
                } else {
                    for (int i = 0; i < unknownSoilRG.getChildCount(); i++) {
                        unknownSoilRG.getChildAt(i).setEnabled(false);
                    }
                    setEnabledAnalysisResultTable(false);

                    // Unknown soil uses fixed values. Sandy is chosen whenever clay is not
                    // checked, including when neither button is checked.
                    if (unknownSoilRG.getCheckedRadioButtonId() == R.id.radioClay) {
                        avSelected = avClay;
                        soilType = getResources().getString(R.string.soilTypeClay);
                    } else {
                        avSelected = avSandy;
                        soilType = getResources().getString(R.string.soilTypeSandy);
                    }
                }
                btnReset.setEnabled(true);

                // See N-soil-analysis status
                switch (ntNAnalysisRG.getCheckedRadioButtonId()) {
                    // N is the value for the checked level plus the improvement offset. Very low
                    // and low add any nonzero offset, so burning (+2) and beans (-2) both count,
                    // while medium adds only a positive offset, so beans leave it unchanged.
                    // Example: ntNLow 6 gives target N 8 with burning and 4 with beans, while
                    // ntNMed 4 stays 4 with beans.
                    case R.id.rNVeryLow:
                        target.N = avSelected.ntNVeryLow;
                        if (avSelected.ntNImprovement != 0) {
                            target.N += avSelected.ntNImprovement;
                        }
                        break;
                    case R.id.rNLow:
                        target.N = avSelected.ntNLow;
                        if (avSelected.ntNImprovement != 0) {
                            target.N += avSelected.ntNImprovement;
                        }
                        break;
                    case R.id.rNMed:
                        target.N = avSelected.ntNMed;
                        if (avSelected.ntNImprovement > 0) {
                            target.N += avSelected.ntNImprovement;
                        }
                        break;
                }

                // See P-soil-analysis status
                switch (ntPAnalysisRG.getCheckedRadioButtonId()) {
                    // P and K take the value for the checked level with no offset; if nothing is
                    // checked, the earlier target value stays.
                    case R.id.rPLow:
                        target.P = avSelected.ntPLow;
                        break;
                    case R.id.rPMed:
                        target.P = avSelected.ntPMed;
                        break;
                    case R.id.rPHigh:
                        target.P = avSelected.ntPHigh;
                        break;
                }

                // See K-soil-analysis status
                switch (ntKAnalysisRG.getCheckedRadioButtonId()) {
                    case R.id.rKLow:
                        target.K = avSelected.ntKLow;
                        break;
                    case R.id.rKMed:
                        target.K = avSelected.ntKMed;
                        break;
                    case R.id.rKHigh:
                        target.K = avSelected.ntKHigh;
                        break;
                }

                // Open database
                SQLiteDatabase db = myDb.getReadableDatabase();

                // Query the amount of fertilizer for the target N-P-K
                Cursor mixFertilizer = db.rawQuery("SELECT * FROM mixingFertilizer" +
                        " WHERE N = \"" + Integer.toString(target.N) + "\"" +
                        " AND P = \"" + Integer.toString(target.P) + "\"" +
                        " AND K = \"" + Integer.toString(target.K) + "\"", null);

                // Only entries 4 to 7 are read from the cursor; the others keep their default.
                String[] r = {"0", "0", "0", "0", "0", "0", "0", "0"};
                if (mixFertilizer != null) {
                    // if row has some result data set on r
                    if (mixFertilizer.moveToFirst()) {
                        // Use zero if null
                        r[4] = mixFertilizer.getString(4);
                        if (r[4] == null)
                            r[4] = "0";
                        r[5] = mixFertilizer.getString(5);
                        if (r[5] == null)
                            r[5] = "0";
                        r[6] = mixFertilizer.getString(6);
                        if (r[6] == null)
                            r[6] = "0";
                        r[7] = mixFertilizer.getString(7);
                        if (r[7] == null)
                            r[7] = "0";
                    }

                    // Columns 4 to 6 of the matching row are the first-application urea, DAP
                    // and MOP in kg per rai, and column 7 is the second-application urea. The
                    // query selects with *, so these indices depend on the table's column
                    // order. A null column, or no matching row, counts as 0.
                    svResult.setFirstApply(Integer.parseInt(r[4]), Integer.parseInt(r[5]), Integer.parseInt(r[6]));
                    // The second application holds urea only. Its DAP and MOP are 0, so the bag
                    // counts that add the second application's DAP and MOP add nothing for them.
                    svResult.setSecondApply(Integer.parseInt(r[7]), 0, 0);
                    // Yield is copied from the selected values. A yield of 0 is left out of both
                    // the suggestion table and the summary.
                    svResult.yield = avSelected.yield;
                    mixFertilizer.close();
                }

                refreshSuggestionResultTable(true);

                // create suggestion message
                sb = new StringBuilder();

                // The summary starts with a rice-type line chosen by riceGene and a soil line. The
                // improvement line is added only in the two known-soil modes, matching the
                // improvement group being disabled for unknown soil.
                if (riceGene == "sensitiveToLight")
                    sb.append("ข้าว : พันธุ์ข้าวไวต่อช่วงแสง\n");
                else
                    sb.append("ข้าว : พันธุ์ข้าวไม่ไวต่อช่วงแสง\n");

                if (knowingSoilRG.getCheckedRadioButtonId() == R.id.radioUnknownSoil)
                    sb.append("ดินปลูก : " + soilType + "\n");
                else {
                    sb.append("ดินปลูก : ชุดดิน" + soilType + "\n");

                    switch (improvementRG.getCheckedRadioButtonId()) {
                        case R.id.radioSoilImprovementBurn:
                            sb.append("การปรับปรุงดิน : เผาตอซัง\n");
                            break;
                        case R.id.radioSoilImprovementBean:
                            sb.append("การปรับปรุงดิน : ปลูกพืชตระกูลถั่ว\n");
                            break;
                        case R.id.radioSoilImprovementNoImprovement:
                            sb.append("การปรับปรุงดิน : ไม่มี\n");
                            break;
                    }
                }

                // The target is shown as N-P-K, followed by the first-application amounts of all
                // three fertilizers and the second-application urea.
                sb.append("\nคำแนะนำปุ๋ย (N-P-K) : " +
                        Integer.toString(target.N) + "-" +
                        Integer.toString(target.P) + "-" +
                        Integer.toString(target.K) + "\n");
                sb.append("\nใส่ปุ๋ยครั้งที่ 1\n");
                sb.append("  ยูเรีย (46-0-0) : " + Integer.toString(svResult.firstApply.fertUrea) + " กก./ไร่\n");
                sb.append("  DAP (18-46-0) : " + Integer.toString(svResult.firstApply.fertDAP) + " กก./ไร่\n");
                sb.append("  MOP (0-0-60) : " + Integer.toString(svResult.firstApply.fertMOP) + " กก./ไร่\n");
                sb.append("\nใส่ปุ๋ยครั้งที่ 2\n");
                sb.append("  ยูเรีย (46-0-0) : " + Integer.toString(svResult.secondApply.fertUrea) + " กก./ไร่\n");


                if (svResult.yield != 0)
                    sb.append("\nผลผลิตที่คาดคะเน : " + Integer.toString(svResult.yield) + " กก./ไร่\n");

                // Show message of suggestion
                showAlertDialog(v,"คำแนะนำการใส่ปุ๋ยตามระดับธาตุอาหารในดิน",android.R.drawable.ic_menu_info_details,sb);
                break;
            // Each empty price or area field counts as 0 and is written back, so the fields show
            // the numbers actually used. Text that is not an integer makes Integer.parseInt throw.
            case R.id.btnCalcPrice:
                area = 0;
                price.bagPriceUrea = price.bagPriceDAP = price.bagPriceMOP = 0;
                if (etUreaPrice.getText().toString().length() != 0)
                    price.bagPriceUrea = Integer.parseInt(etUreaPrice.getText().toString());
                etUreaPrice.setText(Integer.toString(price.bagPriceUrea));

                if (etDAPPrice.getText().toString().length() != 0)
                    price.bagPriceDAP = Integer.parseInt(etDAPPrice.getText().toString());
                etDAPPrice.setText(Integer.toString(price.bagPriceDAP));

                if (etMOPPrice.getText().toString().length() != 0)
                    price.bagPriceMOP = Integer.parseInt(etMOPPrice.getText().toString());
                etMOPPrice.setText(Integer.toString(price.bagPriceMOP));

                if (etArea.getText().toString().length() != 0)
                    area = Integer.parseInt(etArea.getText().toString());
                // The cost per rai computed next multiplies each fertilizer's kg per rai by its
                // bag price, sums the three, divides by 50 (the same divisor the bag counts use)
                // and truncates to int; area plays no part in it. Example: urea 10+15 kg at 670,
                // DAP 20 kg at 1250 and MOP 5 kg at 980 give (16750+25000+4900)/50 = 933.
                etArea.setText(Integer.toString(area));

                // cost per rai
                price.costPerRai = (int) ((
                        (double) ((svResult.firstApply.fertUrea + svResult.secondApply.fertUrea) * price.bagPriceUrea)
                                + (double) (svResult.firstApply.fertDAP * price.bagPriceDAP)
                                + (double) (svResult.firstApply.fertMOP * price.bagPriceMOP)
                ) / 50.0);

                // number of bags
                price.numBagUrea = (svResult.firstApply.fertUrea + svResult.secondApply.fertUrea);
                // The bag count is the total kg for the whole area divided by 50 and rounded up:
                // adding 49 before integer division turns any remainder into one more bag.
                // Example: 25 kg per rai on 3 rai is 75, and (75+49)/50 = 2. An amount of 0 gives
                // 0 bags, and area 0 gives 0 bags for every fertilizer.
                price.numBagUrea *= area;
                price.numBagUrea += 49;
                price.numBagUrea /= 50;

                price.numBagDAP = (svResult.firstApply.fertDAP + svResult.secondApply.fertDAP);
                price.numBagDAP *= area;
                price.numBagDAP += 49;
                price.numBagDAP /= 50;

                price.numBagMOP = (svResult.firstApply.fertMOP + svResult.secondApply.fertMOP);
                price.numBagMOP *= area;
                price.numBagMOP += 49;
                price.numBagMOP /= 50;

                // Show result table
                refreshPriceResultTable(true);

                // set focus to button
                btnCalcPrice.requestFocus();
                // Focus moves to the price button and the soft keyboard stays hidden after the
                // price fields have been edited.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            // Unlocks the inputs that calculate locked and clears both result tables. target,
            // svResult and price keep their values but are no longer shown, and the price button
            // stays disabled until the next calculate.
            case R.id.btnReset:
                // enable menu
                for (int i = 0; i < riceGeneRG.getChildCount(); i++) {
                    riceGeneRG.getChildAt(i).setEnabled(true);
                }
                for (int i = 0; i < knowingSoilRG.getChildCount(); i++) {
                    knowingSoilRG.getChildAt(i).setEnabled(true);
                }

                for (int i = 0; i < unknownSoilRG.getChildCount(); i++) {
                    unknownSoilRG.getChildAt(i).setEnabled(true);
                }


                // The improvement group stays disabled in unknown-soil mode, where
                // onCheckedChanged disabled it and forced no improvement.
                if ((knowingSoilRG.getCheckedRadioButtonId() == R.id.radioKnownSoil) || (knowingSoilRG.getCheckedRadioButtonId() == R.id.radioKnownProperties)) {
                    for (int i = 0; i < improvementRG.getChildCount(); i++) {
                        improvementRG.getChildAt(i).setEnabled(true);
                    }
                }

                spSoilSet.setEnabled(true);
                spSoilColor.setEnabled(true);
                spSoilTexture.setEnabled(true);
                spSoilFragment.setEnabled(true);
                spSoilPH.setEnabled(true);
                spSoilName.setEnabled(true);
                btnCalculate.setEnabled(true);
                btnCalcPrice.setEnabled(false);
                btnReset.setEnabled(false);
                setEnabledAnalysisResultTable(true);
                refreshSuggestionResultTable(false);
                refreshPriceResultTable(false);
                break;
            // Exit goes through onBackPressed, so it asks for the same confirmation as the back
            // key.
            case R.id.imageViewExit:
                onBackPressed();
                break;

            // Shows the about screen on the clicked view's context.
            case R.id.imageViewCalrorel:
                new ShowAbout(v.getContext());
                break;
        }
    }

    /**
     * Fills both soil-set lists from column 1 of the two rice-type tables. Each list is
     * deduplicated through a HashSet and then sorted, because a HashSet gives no useful order. If
     * the readable database is null, both lists keep their placeholders. Each cursor is closed and
     * the database is closed at the end.
     */
    private void createSoilSetList() {
        SQLiteDatabase db;
        db = myDb.getReadableDatabase();

        if (db != null) {
            List<String> ssList = new ArrayList<String>();

            Cursor dbCursor = db.rawQuery("SELECT * FROM sensitiveToLight", null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        ssList.add(dbCursor.getString(1));
                    } while (dbCursor.moveToNext());
                }
                dbCursor.close();
            }

            Set<String> tmpSet = new HashSet<String>(ssList);
            soilSetSensitiveList = new ArrayList<String>(tmpSet);
            Collections.sort(soilSetSensitiveList);

            ssList = new ArrayList<String>();

            dbCursor = db.rawQuery("SELECT * FROM unSensitiveToLight", null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        ssList.add(dbCursor.getString(1));
                    } while (dbCursor.moveToNext());
                }
            }

            tmpSet = new HashSet<String>(ssList);
            soilSetUnsensitiveList = new ArrayList<String>(tmpSet);
            Collections.sort(soilSetUnsensitiveList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Unfiltered level: reads every soilProperties row and rebuilds all five option lists. Columns
     * are read by position (2 name, 3 color, 4 texture, 5 fragments, 6 ph), so they depend on the
     * table's column order. The overloads below repeat this with more filters and rebuild only the
     * lists after the last filter, leaving the earlier lists unchanged.
     */
    private void createSoilPropertiesList() {
        listSoilPropertiesColorFromTable = new ArrayList<String>();
        listSoilPropertiesTextureFromTable = new ArrayList<String>();
        listSoilPropertiesFragmentFromTable = new ArrayList<String>();
        listSoilPropertiesPHFromTable = new ArrayList<String>();
        listSoilPropertiesNameFromTable = new ArrayList<String>();

        SQLiteDatabase db = myDb.getReadableDatabase();

        if (db != null) {
            Cursor dbCursor = db.rawQuery("SELECT * FROM soilProperties", null);
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        listSoilPropertiesColorFromTable.add(dbCursor.getString(3));
                        listSoilPropertiesTextureFromTable.add(dbCursor.getString(4));
                        listSoilPropertiesFragmentFromTable.add(dbCursor.getString(5));
                        listSoilPropertiesPHFromTable.add(dbCursor.getString(6));
                        listSoilPropertiesNameFromTable.add(dbCursor.getString(2));
                    } while (dbCursor.moveToNext());
                }
            }
            soilPropertiesColorSet = new HashSet<String>(listSoilPropertiesColorFromTable);
            soilPropertiesColorList = new ArrayList<String>(soilPropertiesColorSet);
            Collections.sort(soilPropertiesColorList);

            soilPropertiesTextureSet = new HashSet<String>(listSoilPropertiesTextureFromTable);
            soilPropertiesTextureList = new ArrayList<String>(soilPropertiesTextureSet);
            Collections.sort(soilPropertiesTextureList);

            soilPropertiesFragmentSet = new HashSet<String>(listSoilPropertiesFragmentFromTable);
            soilPropertiesFragmentList = new ArrayList<String>(soilPropertiesFragmentSet);
            Collections.sort(soilPropertiesFragmentList);

            soilPropertiesPHSet = new HashSet<String>(listSoilPropertiesPHFromTable);
            soilPropertiesPHList = new ArrayList<String>(soilPropertiesPHSet);
            Collections.sort(soilPropertiesPHList);

            soilPropertiesNameSet = new HashSet<String>(listSoilPropertiesNameFromTable);
            soilPropertiesNameList = new ArrayList<String>(soilPropertiesNameSet);
            Collections.sort(soilPropertiesNameList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Keeps only the rows with the given color, passed as a bound argument, and rebuilds the
     * texture, fragment, pH and name lists; the color list is left as it is. If no row matches,
     * those lists come out empty.
     */
    private void createSoilPropertiesList(String color) {
        listSoilPropertiesTextureFromTable = new ArrayList<String>();
        listSoilPropertiesFragmentFromTable = new ArrayList<String>();
        listSoilPropertiesPHFromTable = new ArrayList<String>();
        listSoilPropertiesNameFromTable = new ArrayList<String>();

        SQLiteDatabase db = myDb.getReadableDatabase();

        if (db != null) {
            Cursor dbCursor = db.rawQuery("SELECT * FROM soilProperties"+
                    " WHERE color = ?", new String[]{color});
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        listSoilPropertiesTextureFromTable.add(dbCursor.getString(4));
                        listSoilPropertiesFragmentFromTable.add(dbCursor.getString(5));
                        listSoilPropertiesPHFromTable.add(dbCursor.getString(6));
                        listSoilPropertiesNameFromTable.add(dbCursor.getString(2));
                    } while (dbCursor.moveToNext());
                }
            }

            soilPropertiesTextureSet = new HashSet<String>(listSoilPropertiesTextureFromTable);
            soilPropertiesTextureList = new ArrayList<String>(soilPropertiesTextureSet);
            Collections.sort(soilPropertiesTextureList);

            soilPropertiesFragmentSet = new HashSet<String>(listSoilPropertiesFragmentFromTable);
            soilPropertiesFragmentList = new ArrayList<String>(soilPropertiesFragmentSet);
            Collections.sort(soilPropertiesFragmentList);

            soilPropertiesPHSet = new HashSet<String>(listSoilPropertiesPHFromTable);
            soilPropertiesPHList = new ArrayList<String>(soilPropertiesPHSet);
            Collections.sort(soilPropertiesPHList);

            soilPropertiesNameSet = new HashSet<String>(listSoilPropertiesNameFromTable);
            soilPropertiesNameList = new ArrayList<String>(soilPropertiesNameSet);
            Collections.sort(soilPropertiesNameList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Filters by color and texture and rebuilds the fragment, pH and name lists.
     */
    private void createSoilPropertiesList(String color, String texture) {
        listSoilPropertiesFragmentFromTable = new ArrayList<String>();
        listSoilPropertiesPHFromTable = new ArrayList<String>();
        listSoilPropertiesNameFromTable = new ArrayList<String>();

        SQLiteDatabase db = myDb.getReadableDatabase();

        if (db != null) {
            Cursor dbCursor = db.rawQuery("SELECT * FROM soilProperties"+
                    " WHERE color = ?"+
                    " AND texture = ?", new String[]{color, texture});
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        listSoilPropertiesFragmentFromTable.add(dbCursor.getString(5));
                        listSoilPropertiesPHFromTable.add(dbCursor.getString(6));
                        listSoilPropertiesNameFromTable.add(dbCursor.getString(2));
                    } while (dbCursor.moveToNext());
                }
            }

            soilPropertiesFragmentSet = new HashSet<String>(listSoilPropertiesFragmentFromTable);
            soilPropertiesFragmentList = new ArrayList<String>(soilPropertiesFragmentSet);
            Collections.sort(soilPropertiesFragmentList);

            soilPropertiesPHSet = new HashSet<String>(listSoilPropertiesPHFromTable);
            soilPropertiesPHList = new ArrayList<String>(soilPropertiesPHSet);
            Collections.sort(soilPropertiesPHList);

            soilPropertiesNameSet = new HashSet<String>(listSoilPropertiesNameFromTable);
            soilPropertiesNameList = new ArrayList<String>(soilPropertiesNameSet);
            Collections.sort(soilPropertiesNameList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Adds the fragments filter and rebuilds the pH and name lists.
     */
    private void createSoilPropertiesList(String color, String texture, String fragment) {
        listSoilPropertiesPHFromTable = new ArrayList<String>();
        listSoilPropertiesNameFromTable = new ArrayList<String>();

        SQLiteDatabase db = myDb.getReadableDatabase();

        if (db != null) {
            Cursor dbCursor = db.rawQuery("SELECT * FROM soilProperties"+
                    " WHERE color = ?"+
                    " AND texture = ?"+
                    " AND fragments = ?", new String[]{color, texture, fragment});
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        listSoilPropertiesPHFromTable.add(dbCursor.getString(6));
                        listSoilPropertiesNameFromTable.add(dbCursor.getString(2));
                    } while (dbCursor.moveToNext());
                }
            }

            soilPropertiesPHSet = new HashSet<String>(listSoilPropertiesPHFromTable);
            soilPropertiesPHList = new ArrayList<String>(soilPropertiesPHSet);
            Collections.sort(soilPropertiesPHList);

            soilPropertiesNameSet = new HashSet<String>(listSoilPropertiesNameFromTable);
            soilPropertiesNameList = new ArrayList<String>(soilPropertiesNameSet);
            Collections.sort(soilPropertiesNameList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Applies all four filters and rebuilds only the name list, giving the soil names that match
     * every chosen property; they are deduplicated and sorted like the other lists.
     */
    private void createSoilPropertiesList(String color, String texture, String fragment, String pH) {
        listSoilPropertiesNameFromTable = new ArrayList<String>();

        SQLiteDatabase db = myDb.getReadableDatabase();

        if (db != null) {
            Cursor dbCursor = db.rawQuery("SELECT * FROM soilProperties"+
                    " WHERE color = ?"+
                    " AND texture = ?"+
                    " AND fragments = ?"+
                    " AND ph = ?", new String[]{color, texture, fragment, pH});
            if (dbCursor != null) {
                if (dbCursor.moveToFirst()) {
                    do {
                        listSoilPropertiesNameFromTable.add(dbCursor.getString(2));
                    } while (dbCursor.moveToNext());
                }
            }

            soilPropertiesNameSet = new HashSet<String>(listSoilPropertiesNameFromTable);
            soilPropertiesNameList = new ArrayList<String>(soilPropertiesNameSet);
            Collections.sort(soilPropertiesNameList);

            // finish query data on list
            if (dbCursor != null)
                dbCursor.close();
            db.close();
        }
    }

    /**
     * Turns the nine level buttons on or off together. Calculate turns them off so the checked
     * levels keep matching the computed target, and reset turns them back on.
     */
    private void setEnabledAnalysisResultTable(boolean enableTable) {
        if (enableTable == true) {
            rbNVeryLow.setEnabled(true);
            rbNLow.setEnabled(true);
            rbNMed.setEnabled(true);
            rbPLow.setEnabled(true);
            rbPMed.setEnabled(true);
            rbPHigh.setEnabled(true);
            rbKLow.setEnabled(true);
            rbKMed.setEnabled(true);
            rbKHigh.setEnabled(true);
        } else {
            rbNVeryLow.setEnabled(false);
            rbNLow.setEnabled(false);
            rbNMed.setEnabled(false);
            rbPLow.setEnabled(false);
            rbPMed.setEnabled(false);
            rbPHigh.setEnabled(false);
            rbKLow.setEnabled(false);
            rbKMed.setEnabled(false);
            rbKHigh.setEnabled(false);
        }
    }

    /**
     * Writes each level's value into its button label in parentheses. A positive N offset is shown
     * as +n on all three N labels, while a negative one is shown as -n only on very low and low,
     * matching how onClick applies the offset. Example: ntNLow 6 with offset -2 shows (6-2), and
     * ntNMed 4 shows (4).
     */
    private void refreshAnalysisResultTable(AnalysisValues rvValues) {

        // N value
        if (rvValues.ntNImprovement > 0) {
            rbNVeryLow.setText("(" + Integer.toString(rvValues.ntNVeryLow) + "+" + Integer.toString(rvValues.ntNImprovement) + ")");
            rbNLow.setText("(" + Integer.toString(rvValues.ntNLow) + "+" + Integer.toString(rvValues.ntNImprovement) + ")");
            rbNMed.setText("(" + Integer.toString(rvValues.ntNMed) + "+" + Integer.toString(rvValues.ntNImprovement) + ")");
        } else if (rvValues.ntNImprovement < 0) {
            rbNVeryLow.setText("(" + Integer.toString(rvValues.ntNVeryLow) + "-" + Integer.toString(Math.abs(rvValues.ntNImprovement)) + ")");
            rbNLow.setText("(" + Integer.toString(rvValues.ntNLow) + "-" + Integer.toString(Math.abs(rvValues.ntNImprovement)) + ")");
            rbNMed.setText("(" + Integer.toString(rvValues.ntNMed) + ")");
        } else {
            rbNVeryLow.setText("(" + Integer.toString(rvValues.ntNVeryLow) + ")");
            rbNLow.setText("(" + Integer.toString(rvValues.ntNLow) + ")");
            rbNMed.setText("(" + Integer.toString(rvValues.ntNMed) + ")");
        }

        // P value
        rbPLow.setText("(" + Integer.toString(rvValues.ntPLow) + ")");
        rbPMed.setText("(" + Integer.toString(rvValues.ntPMed) + ")");
        rbPHigh.setText("(" + Integer.toString(rvValues.ntPHigh) + ")");

        // K value
        rbKLow.setText("(" + Integer.toString(rvValues.ntKLow) + ")");
        rbKMed.setText("(" + Integer.toString(rvValues.ntKMed) + ")");
        rbKHigh.setText("(" + Integer.toString(rvValues.ntKHigh) + ")");
    }

    /**
     * Shows the fertilizer amounts from svResult or clears them; a yield of 0 is shown blank.
     */
    private void refreshSuggestionResultTable(boolean showValue) {
        if (showValue == true) {
            tvUreaUsage.setText(Integer.toString(svResult.firstApply.fertUrea));
            tvDAPUsage.setText(Integer.toString(svResult.firstApply.fertDAP));
            tvMOPUsage.setText(Integer.toString(svResult.firstApply.fertMOP));
            tvUreaUsageSecond.setText(Integer.toString(svResult.secondApply.fertUrea));
            if (svResult.yield != 0)
                tvYield.setText(Integer.toString(svResult.yield));
            else
                tvYield.setText("");
        } else {
            tvUreaUsage.setText("");
            tvDAPUsage.setText("");
            tvMOPUsage.setText("");
            tvUreaUsageSecond.setText("");
            tvYield.setText("");
        }
    }

    /**
     * Formats the price values with grouping separators and no decimals, e.g. 46650 as 46,650 with
     * the default locale's separator; when false it clears the table instead.
     */
    private void refreshPriceResultTable(boolean readyShowPrice) {
        if (readyShowPrice == true) {
            DecimalFormat df = new DecimalFormat("###,###,###");
            tvCost.setText(df.format(price.costPerRai));

            tvUreaBagUnitPrice.setText(df.format(price.bagPriceUrea));
            tvDAPBagUnitPrice.setText(df.format(price.bagPriceDAP));
            tvMOPBagUnitPrice.setText(df.format(price.bagPriceMOP));

            tvUreaNumBag.setText(df.format(price.numBagUrea));
            tvDAPNumBag.setText(df.format(price.numBagDAP));
            tvMOPNumBag.setText(df.format(price.numBagMOP));

            tvUreaTotalPrice.setText(df.format(price.getUreaTotalPrice()));
            tvDAPTotalPrice.setText(df.format(price.getDAPTotalPrice()));
            tvMOPTotalPrice.setText(df.format(price.getMOPTotalPrice()));
            tvGrandTotalPrice.setText(df.format(price.getGrandTotalPrice()));
        } else {
            tvCost.setText("");

            tvUreaNumBag.setText("");
            tvDAPNumBag.setText("");
            tvMOPNumBag.setText("");

            tvUreaBagUnitPrice.setText("");
            tvDAPBagUnitPrice.setText("");
            tvMOPBagUnitPrice.setText("");

            tvUreaTotalPrice.setText("");
            tvDAPTotalPrice.setText("");
            tvMOPTotalPrice.setText("");
            tvGrandTotalPrice.setText("");
        }
    }

    /**
     * Handles all six spinners. A soil set or soil name is looked up in the rice-type table named
     * by riceGene and loaded into avSoilSet, while a property spinner rebuilds the spinners after
     * it. onCheckedChanged also calls this directly with a null view, which this method does not
     * use.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // A readable database is opened for every selection and closed at the end. Only the
        // soil-set and soil-name branch queries it; the property branches open their own in
        // createSoilPropertiesList.
        SQLiteDatabase db = myDb.getReadableDatabase();

        switch (parent.getId()) {
            case R.id.spSoilSet:
            case R.id.spSoilName:
                if (parent.getId()==R.id.spSoilSet) {
                    soilSet = spSoilSet.getSelectedItem().toString();
                }else{
                    soilSet = spSoilName.getSelectedItem().toString();
                }

                // riceGene is concatenated as the table name, so both soil modes read the rice
                // type chosen now; the soil name itself is bound as an argument.
                Cursor cursor = db.rawQuery("SELECT * FROM " + riceGene +
                        " WHERE soilSet = ?", new String[]{soilSet});
                if (cursor != null) {
                    // Columns are read by position: 2, 5 and 8 give N very low, low and medium; 6,
                    // 9 and 12 give P low, medium and high; 7, 10 and 13 give K low, medium and
                    // high; 14 gives yield. A null or non-numeric cell makes parseInt throw. If no
                    // row matches, avSoilSet keeps the previous soil's values. ntNImprovement is
                    // not touched here, so the chosen improvement carries over to the new soil.
                    if (cursor.moveToFirst()) {
                        avSoilSet.ntNVeryLow = Integer.parseInt(cursor.getString(2));
                        avSoilSet.ntNLow = Integer.parseInt(cursor.getString(5));
                        avSoilSet.ntNMed = Integer.parseInt(cursor.getString(8));
                        avSoilSet.ntPLow = Integer.parseInt(cursor.getString(6));
                        avSoilSet.ntPMed = Integer.parseInt(cursor.getString(9));
                        avSoilSet.ntPHigh = Integer.parseInt(cursor.getString(12));
                        avSoilSet.ntKLow = Integer.parseInt(cursor.getString(7));
                        avSoilSet.ntKMed = Integer.parseInt(cursor.getString(10));
                        avSoilSet.ntKHigh = Integer.parseInt(cursor.getString(13));
                        avSoilSet.yield = Integer.parseInt(cursor.getString(14));
                    }
                    cursor.close();
                } else {
                    // Values are zeroed only when the cursor itself is null, not when the query
                    // finds no row.
                    avSoilSet.ntNVeryLow = avSoilSet.ntNLow = avSoilSet.ntNMed = 0;
                    avSoilSet.ntPLow = avSoilSet.ntPMed = avSoilSet.ntPHigh = 0;
                    avSoilSet.ntKLow = avSoilSet.ntKMed = avSoilSet.ntKHigh = 0;
                    avSoilSet.yield = 0;
                }
                // Labels follow the new values at once, while the checked levels stay as they
                // were.
                refreshAnalysisResultTable(avSoilSet);
                break;

            // A color change rebuilds the four lists after it and gives each later spinner a new
            // adapter, because the lists are new objects. Each new adapter resets its spinner to
            // the first item, and the selection callbacks that follow narrow the later lists
            // again.
            case R.id.spSoilColor:
                selectedSoilColor = spSoilColor.getSelectedItem().toString();
                createSoilPropertiesList(selectedSoilColor);
                arrAdpSoilPropertiesTexture = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesTextureList);
                arrAdpSoilPropertiesTexture.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilTexture.setAdapter(arrAdpSoilPropertiesTexture);

                arrAdpSoilPropertiesFragment = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesFragmentList);
                arrAdpSoilPropertiesFragment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilFragment.setAdapter(arrAdpSoilPropertiesFragment);

                arrAdpSoilPropertiesPH = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesPHList);
                arrAdpSoilPropertiesPH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilPH.setAdapter(arrAdpSoilPropertiesPH);

                arrAdpSoilPropertiesName = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesNameList);
                arrAdpSoilPropertiesName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilName.setAdapter(arrAdpSoilPropertiesName);
                break;
            // Texture re-reads the color too, so the query uses both current values; fragment, pH
            // and name get new adapters.
            case R.id.spSoilTexture:
                selectedSoilColor = spSoilColor.getSelectedItem().toString();
                selectedSoilTexture = spSoilTexture.getSelectedItem().toString();
                createSoilPropertiesList(selectedSoilColor, selectedSoilTexture);

                arrAdpSoilPropertiesFragment = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesFragmentList);
                arrAdpSoilPropertiesFragment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilFragment.setAdapter(arrAdpSoilPropertiesFragment);

                arrAdpSoilPropertiesPH = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesPHList);
                arrAdpSoilPropertiesPH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilPH.setAdapter(arrAdpSoilPropertiesPH);

                arrAdpSoilPropertiesName = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesNameList);
                arrAdpSoilPropertiesName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilName.setAdapter(arrAdpSoilPropertiesName);
                break;
            // Fragment filters on color, texture and fragment and refreshes only the pH and name
            // spinners.
            case R.id.spSoilFragment:
                selectedSoilColor = spSoilColor.getSelectedItem().toString();
                selectedSoilTexture = spSoilTexture.getSelectedItem().toString();
                selectedSoilFragment = spSoilFragment.getSelectedItem().toString();
                createSoilPropertiesList(selectedSoilColor, selectedSoilTexture, selectedSoilFragment);
                arrAdpSoilPropertiesPH = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesPHList);
                arrAdpSoilPropertiesPH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilPH.setAdapter(arrAdpSoilPropertiesPH);

                arrAdpSoilPropertiesName = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesNameList);
                arrAdpSoilPropertiesName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilName.setAdapter(arrAdpSoilPropertiesName);
                break;
            // pH applies every filter and refreshes only the name spinner, whose selection then
            // loads avSoilSet through the soil-name case.
            case R.id.spSoilPH:
                selectedSoilColor = spSoilColor.getSelectedItem().toString();
                selectedSoilTexture = spSoilTexture.getSelectedItem().toString();
                selectedSoilFragment = spSoilFragment.getSelectedItem().toString();
                selectedSoilPH = spSoilPH.getSelectedItem().toString();
                createSoilPropertiesList(selectedSoilColor, selectedSoilTexture, selectedSoilFragment, selectedSoilPH);
                arrAdpSoilPropertiesName = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, soilPropertiesNameList);
                arrAdpSoilPropertiesName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSoilName.setAdapter(arrAdpSoilPropertiesName);
                break;
        }
        db.close();
    }

    /**
     * Builds a message dialog on the view's context. setCancelable(false) keeps the back key and
     * outside taps from closing it, so it closes through the OK button, whose null listener simply
     * dismisses it.
     */
    private void showAlertDialog(View v, String title, int icon, StringBuilder content){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
        // Settings dialog
        alertDialog.setIcon(icon);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(content.toString());
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), null);
        alertDialog.show().show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Only cbCalcPrice registers this listener, so it only shows or hides the price input area;
     * hiding it does not clear a computed price.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            llPrice.setVisibility(View.VISIBLE);
        } else {
            llPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the four radio groups that register a listener. The analysis groups do not register
     * one, so checking a level has no effect until calculate.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (radioGroup.getId()) {
            case R.id.radioGroupRiceGene:
                if (checkedId == R.id.radioRiceSensitiveToLight) {
                    riceGene = "sensitiveToLight";
                    // The soil set list is swapped in every mode, so soil set mode shows the chosen
                    // type's sets when it comes back. In properties mode the same name adapter is
                    // set again. This resets its selection, so the soil values are looked up again
                    // in the newly chosen riceGene table.
                    spSoilSet.setAdapter(arrSoilSetSensitive);
                    switch (knowingSoilRG.getCheckedRadioButtonId()) {
                        case R.id.radioKnownProperties:
                            spSoilName.setAdapter(arrAdpSoilPropertiesName);
                            break;
                    }
                } else {
                    riceGene = "unSensitiveToLight";
                    spSoilSet.setAdapter(arrSoilSetUnsensitive);
                    switch (knowingSoilRG.getCheckedRadioButtonId()) {
                        case R.id.radioKnownProperties:
                            spSoilName.setAdapter(arrAdpSoilPropertiesName);
                            break;
                    }
                }
                break;
            case R.id.radioGroupKnowingSoil:
                if (checkedId == R.id.radioKnownSoil) {
                    llSoilSet.setVisibility(View.VISIBLE);
                    llSoilProperties.setVisibility(View.GONE);
                    llUnknownSoil.setVisibility(View.GONE);

                    // The improvement group is enabled again when leaving unknown-soil mode, where
                    // it was disabled.
                    for (int i = 0; i < improvementRG.getChildCount(); i++) {
                        improvementRG.getChildAt(i).setEnabled(true);
                    }
                    // Both known-soil modes share avSoilSet, so switching back looks the shown soil
                    // set up again.
                    onItemSelected(spSoilSet, null, spSoilSet.getSelectedItemPosition(), 0);
                } else if (checkedId == R.id.radioKnownProperties) {
                    llSoilSet.setVisibility(View.GONE);
                    llSoilProperties.setVisibility(View.VISIBLE);
                    llUnknownSoil.setVisibility(View.GONE);

                    for (int i = 0; i < improvementRG.getChildCount(); i++) {
                        improvementRG.getChildAt(i).setEnabled(true);
                    }
                    // Properties mode looks up the soil name currently shown, replacing the
                    // avSoilSet values loaded for a soil set.
                    onItemSelected(spSoilName, null, spSoilName.getSelectedItemPosition(), 0);
                } else {
                    llSoilSet.setVisibility(View.GONE);
                    llSoilProperties.setVisibility(View.GONE);
                    llUnknownSoil.setVisibility(View.VISIBLE);

                    // disable the improvement group for unknown soil
                    RadioButton rButton = (RadioButton) findViewById(R.id.radioSoilImprovementNoImprovement);
                    // If this changes the checked button, the improvement case below runs: it sets
                    // avSoilSet's offset to 0 and redraws the labels from avSoilSet. The clay or
                    // sandy refresh after it then replaces those labels, so this order matters.
                    rButton.setChecked(true); // cancel the previous checked
                    for (int i = 0; i < improvementRG.getChildCount(); i++) {
                        improvementRG.getChildAt(i).setEnabled(false);
                    }
                    if (rbClay.isChecked()) {
                        refreshAnalysisResultTable(avClay);
                    } else {
                        refreshAnalysisResultTable(avSandy);
                    }
                }
                break;
            // The offset is stored only on avSoilSet, so it affects the known-soil modes and not
            // avClay or avSandy. Burning sets +2, beans set -2, and no improvement sets 0.
            case R.id.radioGroupSoilImprovement:
                switch (checkedId) {
                    case R.id.radioSoilImprovementBurn:
                        avSoilSet.ntNImprovement = 2;
                        break;
                    case R.id.radioSoilImprovementBean:
                        avSoilSet.ntNImprovement = -2;
                        break;
                    case R.id.radioSoilImprovementNoImprovement:
                        avSoilSet.ntNImprovement = 0;
                        break;
                }
                refreshAnalysisResultTable(avSoilSet);
                break;
            // Clay shows avClay's levels; any other checked id shows avSandy's, matching the
            // choice calculate makes.
            case R.id.radioGroupUnknownSoil:
                if (checkedId == R.id.radioClay)
                    refreshAnalysisResultTable(avClay);
                else
                    refreshAnalysisResultTable(avSandy);
                break;
        }
    }

    /**
     * Back asks for confirmation. OK finishes the activity, and Cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setIcon(android.R.drawable.ic_dialog_alert);
        exitDialog.setTitle(getResources().getString(R.string.exitDialog));
        exitDialog.setMessage(getResources().getString(R.string.exitMessage));
        exitDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        exitDialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        exitDialog.show().show();
    }

    /**
     * Shows the cursor when a price or area field is touched. Returning false leaves the touch
     * unconsumed, so the field still handles it and takes focus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.editTextUreaPrice:
            case R.id.editTextDAPPrice:
            case R.id.editTextMOPPrice:
            case R.id.editTextArea:
                EditText et = (EditText) v;
                et.setCursorVisible(true);
                break;
        }
        return false;
    }

    /**
     * A long press clears the field, and the price button then treats the empty text as 0.
     * Returning false leaves the long click unconsumed so the default long-press handling still
     * runs. The cast holds because only the four EditTexts register this listener.
     */
    @Override
    public boolean onLongClick(View v) {
        EditText et = (EditText) v;
        et.setText("");
        return false;
    }

    /**
     * Done hides the cursor that onTouch showed; returning false keeps the default Done handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            v.setCursorVisible(false);
        return false;
    }
}
