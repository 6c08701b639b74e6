/*
 * Drives MainActivity through Robolectric after each fresh start and checks texts, enabled states
 * and dialog messages against values from the bundled soil and fertilizer database. The test
 * clicks views and picks spinner items to do this. Each helper idles the main looper after acting,
 * so posted work is finished before asserting. Some tests edit the installed database and call
 * start() again, so the next launch reads the change. The last test checks FertilizerFormula's add
 * and sub directly.
 */
package th.or.calrorel.android.fcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen's jobs, driven on the MainActivity that Robolectric starts with the bundled data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Button ids in the order levels() reads them, three per nutrient, so each expected string
     * holds N's three labels, then P's, then K's.
     */
    private static final int[] LEVELS = {R.id.rNVeryLow, R.id.rNLow, R.id.rNMed, R.id.rPLow, R.id.rPMed,
            R.id.rPHigh, R.id.rKLow, R.id.rKMed, R.id.rKHigh};
    /**
     * Replaced by start() before each test, and again when a test calls start() itself after
     * editing the database.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity takes the activity through creation to resumed, so the layout and its
        // listeners exist; idling the looper then runs anything the start posted, such as spinner
        // selection callbacks.
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Generic so callers get the view type they assign to; a mismatch shows up as a
     * ClassCastException at the caller.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private void click(int id) {
        // Clicks, then idles so the listeners' posted work, dialogs included, is done before the
        // caller asserts.
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the spinner's adapter entries as strings in display order, which is what the list
     * assertions compare against.
     */
    private List<String> items(int spinnerId) {
        Adapter adapter = this.<Spinner>view(spinnerId).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    private void select(int spinnerId, String item) {
        // The item must be in the spinner's current list; idling afterwards lets the selection
        // listener refill the dependent spinners and the level labels.
        this.<Spinner>view(spinnerId).setSelection(items(spinnerId).indexOf(item));
        ShadowLooper.idleMainLooper();
    }

    /** The nine level buttons' labels: N very low, low, medium; P and K low, medium, high. */
    private String levels() {
        StringBuilder labels = new StringBuilder();
        // Joined without separators, since every label carries its own parentheses.
        for (int id : LEVELS) labels.append(text(id));
        return labels.toString();
    }

    private String latestDialogMessage() {
        // Reads the most recent AlertDialog, so call it right after the click whose dialog is
        // meant; each calculation opens a new one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String suggestion() {
        // The first urea, DAP, MOP and second urea amounts, then the yield, joined by spaces.
        return text(R.id.textUreaUsage) + " " + text(R.id.textDAPUsage) + " " + text(R.id.textMOPUsage) + " "
                + text(R.id.textUreaUsageSecond) + " " + text(R.id.textYield);
    }

    private SQLiteDatabase installedDatabase() {
        // Opens the file at the app's database path, the copy the activity reads; edits made here
        // are seen by the next start().
        return SQLiteDatabase.openDatabase(activity.getDatabasePath("soilfert.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    private void type(int id, String value) {
        // Sets text only; the value is read when a later button is pressed.
        this.<EditText>view(id).setText(value);
    }

    /**
     * At start the first soil set is selected and its levels fill the buttons; Reset and Calc
     * Price stay disabled until a calculation.
     */
    @Test
    public void startListsSoilSetsAndShowsFirstSetLevels() {
        assertEquals(Arrays.asList("ที่ราบ", "นาดอน", "นาลุ่ม", "ริมน้ำ"), items(R.id.spSoilSet));
        assertEquals("(10)(8)(6)(5)(3)(1)(4)(2)(0)", levels());
        assertFalse(view(R.id.btnReset).isEnabled());
        assertFalse(view(R.id.btnCalcPrice).isEnabled());
    }

    /**
     * Switching rice type re-reads the levels from the other table for the same soil, in both
     * soil-set and properties modes.
     */
    @Test
    public void riceTypeLooksSoilUpInOtherTable() {
        click(R.id.radioRiceUnsensitiveToLight);
        assertEquals("(14)(12)(10)(6)(4)(2)(4)(2)(0)", levels());

        click(R.id.radioKnownProperties);
        select(R.id.spSoilColor, "เทา");
        select(R.id.spSoilTexture, "ดินร่วน");
        assertEquals("(12)(10)(8)(4)(3)(2)(4)(3)(2)", levels());
        click(R.id.radioRiceSensitiveToLight);
        assertEquals("(8)(6)(4)(4)(2)(0)(4)(2)(0)", levels());

        // With sets that only the other rice type has, a change made in another mode still swaps the list.
        SQLiteDatabase db = installedDatabase();
        // Appending 2 to every set name in this table makes the two tables' lists differ, so the
        // spinner's contents show which table was read.
        db.execSQL("UPDATE unSensitiveToLight SET soilSet = soilSet || ?", new Object[]{"2"});
        db.close();
        // Relaunches so the activity reads the edited database; the rice type is changed in
        // unknown-soil mode, and known-soil mode must then list that type's sets.
        start();
        click(R.id.radioUnknownSoil);
        click(R.id.radioRiceUnsensitiveToLight);
        click(R.id.radioKnownSoil);
        assertEquals(Arrays.asList("ที่ราบ2", "นาดอน2", "นาลุ่ม2", "ริมน้ำ2"), items(R.id.spSoilSet));
        assertEquals("(14)(12)(10)(6)(4)(2)(4)(2)(0)", levels());
    }

    @Test
    public void soilSetWritesItsLevels() {
        select(R.id.spSoilSet, "นาดอน");
        assertEquals("(12)(10)(8)(8)(5)(2)(8)(5)(2)", levels());

        // The properties mode looks its soil name up into the same values, so each mode looks its own soil up again.
        click(R.id.radioKnownProperties);
        select(R.id.spSoilColor, "เทา");
        assertEquals("(8)(6)(4)(4)(2)(0)(4)(2)(0)", levels());
        click(R.id.radioKnownSoil);
        assertEquals("(12)(10)(8)(8)(5)(2)(8)(5)(2)", levels());
        click(R.id.btnCalculate);
        assertTrue(latestDialogMessage().contains("ดินปลูก : ชุดดินนาดอน\n"));
        // 12-8-8 is the first label of each nutrient group in (12)(10)(8)(8)(5)(2)(8)(5)(2), so
        // very low N, low P and low K are the default picks.
        assertTrue(latestDialogMessage().contains("(N-P-K) : 12-8-8\n"));
        // After reset, switching to properties mode must not carry over the soil-set levels.
        click(R.id.btnReset);
        click(R.id.radioKnownProperties);
        assertEquals("(8)(6)(4)(4)(2)(0)(4)(2)(0)", levels());
    }

    /**
     * Each choice filters the spinners after it and the soil-name list; with colour, texture and
     * fragment fixed, the two pH values lead to two different soils and level sets.
     */
    @Test
    public void soilPropertiesNarrowEachListBelow() {
        click(R.id.radioKnownProperties);
        assertEquals(View.VISIBLE, view(R.id.layoutSelectSoilProperties).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutSelectSoilset).getVisibility());
        assertEquals(Arrays.asList("น้ำตาล", "เทา"), items(R.id.spSoilColor));
        assertEquals(Arrays.asList("นาดอน"), items(R.id.spSoilName));

        select(R.id.spSoilColor, "เทา");
        assertEquals(Arrays.asList("ดินร่วน", "ดินเหนียว"), items(R.id.spSoilTexture));
        select(R.id.spSoilTexture, "ดินเหนียว");
        assertEquals(Arrays.asList("มี", "ไม่มี"), items(R.id.spSoilFragment));
        select(R.id.spSoilFragment, "ไม่มี");
        assertEquals(Arrays.asList("กรดจัด", "กลาง"), items(R.id.spSoilPH));
        assertEquals(Arrays.asList("นาลุ่ม"), items(R.id.spSoilName));
        assertEquals("(10)(8)(6)(6)(3)(0)(6)(3)(0)", levels());
        select(R.id.spSoilPH, "กลาง");
        assertEquals(Arrays.asList("ที่ราบ"), items(R.id.spSoilName));
        assertEquals("(10)(8)(6)(5)(3)(1)(4)(2)(0)", levels());

        click(R.id.btnCalculate);
        assertTrue(latestDialogMessage().contains("ดินปลูก : ชุดดินที่ราบ\n"));
    }

    /**
     * Unknown soil forces and locks No Improvement, so an earlier improvement choice is dropped
     * and the dialog leaves out the improvement line.
     */
    @Test
    public void unknownSoilShowsFixedLevelsWithoutImprovement() {
        click(R.id.radioSoilImprovementBurn);
        click(R.id.radioUnknownSoil);
        RadioGroup improvement = view(R.id.radioGroupSoilImprovement);
        assertEquals(R.id.radioSoilImprovementNoImprovement, improvement.getCheckedRadioButtonId());
        for (int i = 0; i < improvement.getChildCount(); i++) assertFalse(improvement.getChildAt(i).isEnabled());
        assertEquals("(8)(6)(4)(5)(3)(1)(4)(2)(0)", levels());
        click(R.id.radioSandy);
        assertEquals("(10)(8)(6)(6)(4)(2)(5)(3)(1)", levels());

        click(R.id.btnCalculate);
        String message = latestDialogMessage();
        assertTrue(message.contains("ดินปลูก : ดินทราย\n"));
        assertFalse(message.contains("การปรับปรุงดิน"));
        // 10-6-5 is the first label of each group in the sandy levels, the default picks.
        assertTrue(message.contains("(N-P-K) : 10-6-5\n"));
        // The texture buttons are locked after a calculation, like the other inputs.
        assertFalse(view(R.id.radioClay).isEnabled());
    }

    /**
     * Burn adds 2 to every N label; bean subtracts 2 from the two lower N levels only, leaving
     * medium at 6.
     */
    @Test
    public void improvementOffsetsNitrogen() {
        click(R.id.radioSoilImprovementBurn);
        assertEquals("(10+2)(8+2)(6+2)", text(R.id.rNVeryLow) + text(R.id.rNLow) + text(R.id.rNMed));
        click(R.id.radioSoilImprovementBean);
        assertEquals("(10-2)(8-2)(6)", text(R.id.rNVeryLow) + text(R.id.rNLow) + text(R.id.rNMed));

        // Bean with medium N gives 6, bean with low N gives 8 - 2 = 6, and burn with medium N
        // gives 6 + 2 = 8; P and K stay at the default low labels 5 and 4.
        click(R.id.rNMed);
        click(R.id.btnCalculate);
        assertTrue(latestDialogMessage().contains("การปรับปรุงดิน : ปลูกพืชตระกูลถั่ว\n"));
        assertTrue(latestDialogMessage().contains("(N-P-K) : 6-5-4\n"));
        click(R.id.btnReset);
        click(R.id.rNLow);
        click(R.id.btnCalculate);
        assertTrue(latestDialogMessage().contains("(N-P-K) : 6-5-4\n"));
        click(R.id.btnReset);
        click(R.id.radioSoilImprovementBurn);
        click(R.id.rNMed);
        click(R.id.btnCalculate);
        assertTrue(latestDialogMessage().contains("(N-P-K) : 8-5-4\n"));
    }

    /**
     * A calculation writes the amounts and yield, opens a summary dialog, disables every input and
     * enables Reset and Calc Price.
     */
    @Test
    public void calculateFillsSuggestionAndLocksInputs() {
        select(R.id.spSoilSet, "นาดอน");
        // Medium P with this set's levels makes the target 12-5-8.
        click(R.id.rPMed);
        click(R.id.btnCalculate);

        assertEquals("11 11 13 11 400", suggestion());
        String message = latestDialogMessage();
        assertTrue(message.startsWith("ข้าว : พันธุ์ข้าวไวต่อช่วงแสง\nดินปลูก : ชุดดินนาดอน\nการปรับปรุงดิน : ไม่มี\n"));
        assertTrue(message.contains("(N-P-K) : 12-5-8\n"));
        assertTrue(message.contains("ยูเรีย (46-0-0) : 11 กก./ไร่\n  DAP (18-46-0) : 11 กก./ไร่\n"));
        assertTrue(message.contains("ผลผลิตที่คาดคะเน : 400 กก./ไร่"));

        for (int id : new int[]{R.id.spSoilSet, R.id.radioKnownSoil, R.id.radioRiceUnsensitiveToLight,
                R.id.radioSoilImprovementBurn, R.id.rNLow, R.id.btnCalculate}) {
            assertFalse(view(id).isEnabled());
        }
        assertTrue(view(R.id.btnReset).isEnabled());
        assertTrue(view(R.id.btnCalcPrice).isEnabled());

        // A target with no mixing row gives no amounts, not the ones of the calculation before.
        SQLiteDatabase db = installedDatabase();
        // Removes only the row for 12-8-8, the target that low P gives with this set's default N
        // and K.
        db.delete("mixingFertilizer", "N = ? AND P = ? AND K = ?", new String[]{"12", "8", "8"});
        db.close();
        click(R.id.btnReset);
        click(R.id.rPLow);
        click(R.id.btnCalculate);
        assertEquals("0 0 0 0 400", suggestion());
        assertTrue(latestDialogMessage().contains("(N-P-K) : 12-8-8\n"));
    }

    /**
     * The price panel appears only while the checkbox is ticked.
     */
    @Test
    public void calculatePriceShowsCostAndBags() {
        assertEquals(View.GONE, view(R.id.layoutPrice).getVisibility());
        click(R.id.checkBoxCalcPrice);
        assertEquals(View.VISIBLE, view(R.id.layoutPrice).getVisibility());
        click(R.id.btnCalculate); // 10-5-4: urea 8 + 9, DAP 11, MOP 7 kg per rai
        type(R.id.editTextArea, "3");
        // With 3 rai, 17, 11 and 7 kg per rai make 51, 33 and 21 kg; the expected counts of 2, 1
        // and 1 match rounding each up to whole 50 kg bags.
        click(R.id.btnCalcPrice);

        assertEquals("640", text(R.id.TextViewCost)); // (17 * 670 + 11 * 1250 + 7 * 980) / 50
        assertEquals("2 1 1", text(R.id.tvUreaBagQty) + " " + text(R.id.tvDAPBagQty) + " " + text(R.id.tvMOPBagQty));
        // Each total is bag count times price: 2 × 670 = 1,340, then 1 × 1,250 and 1 × 980,
        // summing to 3,570.
        assertEquals("1,340 1,250 980 3,570", text(R.id.tvUreaTotalPrice) + " " + text(R.id.tvDAPTotalPrice) + " "
                + text(R.id.tvMOPTotalPrice) + " " + text(R.id.tvGrandTotalPrice));

        // Blank price and area fields are written back as 0 when Calc Price runs, so zero area
        // gives zero bags and a zero MOP price drops MOP from the cost.
        type(R.id.editTextMOPPrice, "");
        type(R.id.editTextArea, "");
        click(R.id.btnCalcPrice);
        assertEquals("0", text(R.id.editTextMOPPrice));
        assertEquals("0", text(R.id.editTextArea));
        assertEquals("0 0 0", text(R.id.tvUreaBagQty) + " " + text(R.id.tvDAPBagQty) + " " + text(R.id.tvMOPBagQty));
        assertEquals("502", text(R.id.TextViewCost)); // (17 * 670 + 11 * 1250) / 50, truncated
    }

    /**
     * Reset undoes the lock left by a calculation and clears every result view, the price panel's
     * included.
     */
    @Test
    public void resetUnlocksInputsAndBlanksResults() {
        click(R.id.checkBoxCalcPrice);
        click(R.id.btnCalculate);
        click(R.id.btnCalcPrice);
        click(R.id.btnReset);

        for (int id : new int[]{R.id.spSoilSet, R.id.spSoilName, R.id.radioKnownSoil, R.id.radioRiceUnsensitiveToLight,
                R.id.radioSoilImprovementBurn, R.id.radioClay, R.id.rNLow, R.id.btnCalculate}) {
            assertTrue(view(id).isEnabled());
        }
        assertFalse(view(R.id.btnReset).isEnabled());
        assertFalse(view(R.id.btnCalcPrice).isEnabled());
        for (int id : new int[]{R.id.textUreaUsage, R.id.textDAPUsage, R.id.textMOPUsage, R.id.textUreaUsageSecond,
                R.id.textYield, R.id.TextViewCost, R.id.tvUreaBagQty, R.id.tvMOPBagUnitPrice, R.id.tvGrandTotalPrice}) {
            assertEquals("", text(id));
        }
    }

    @Test
    public void organisationImageShowsAbout() {
        click(R.id.imageViewCalrorel);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("เกี่ยวกับโปรแกรม", shadowOf(about).getTitle().toString());
        assertTrue(latestDialogMessage().startsWith("โปรแกรมคำนวณปุ๋ยข้าว\nRice Fertilizer Calculator\nFCS\nรุ่น 1.0\n"));
    }

    @Test
    public void exitAsksFirst() {
        click(R.id.imageViewExit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ต้องการออกจากโปรแกรมหรือไม่?", latestDialogMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        long now = SystemClock.uptimeMillis();
        // Back is sent as a down and up pair; checking that a new dialog is showing proves the key
        // did not just finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(back != ask && back.isShowing());
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Long-press clears the price text; Done hides the cursor and a touch brings it back.
     */
    @Test
    public void priceFieldsClearOnLongPressAndShowCursorOnTouch() {
        EditText urea = view(R.id.editTextUreaPrice);
        urea.performLongClick();
        assertEquals("", text(R.id.editTextUreaPrice));

        urea.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(urea.isCursorVisible());
        urea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(urea.isCursorVisible());
    }

    /**
     * Each component is added or subtracted on its own and clamped at zero: 4+1, 2+3 and 6+0 give
     * 5-5-6, then 5-7 and 5-5 give 0 and 6-2 gives 4.
     */
    @Test
    public void formulaSumsFloorAtZero() {
        FertilizerFormula sum = new FertilizerFormula(4, 2, 6);
        sum.add(new FertilizerFormula(1, 3, 0));
        assertEquals("5-5-6", sum.N + "-" + sum.P + "-" + sum.K);
        sum.sub(new FertilizerFormula(7, 5, 2));
        assertEquals("0-0-4", sum.N + "-" + sum.P + "-" + sum.K);
    }
}
