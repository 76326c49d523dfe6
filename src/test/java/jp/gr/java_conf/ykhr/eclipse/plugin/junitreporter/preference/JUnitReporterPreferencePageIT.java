/*
 * Integration test that runs inside a live workbench. It opens the preferences dialog on the page
 * registered under the page class's name, drives its widgets with synthetic SWT events, and checks
 * both what the page shows and what lands in the plugin's preference store. Each test writes
 * values into the shared store before opening the dialog, so the page reads them when it is built,
 * and nothing here resets the store between tests. Buttons are found by walking the dialog shell's
 * control tree for a matching text or data value. The path field is found by its position next to
 * the "file..." button.
 */
package jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.JUnitReporterActivator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 起動中のワークベンチで plugin.xml に登録された設定画面を開いて試すテスト
 * 
 */
public class JUnitReporterPreferencePageIT
{
    /**
     * plugin.xml に登録した設定画面のID
     */
    private static final String PAGE_ID = JUnitReporterPreferencePage.class.getName();

    /**
     * 開いている設定ダイアログ
     */
    private PreferenceDialog dialog;

    /**
     * 設定ダイアログを閉じる
     */
    @AfterEach
    public void close()
    {
        //開いている場合は閉じる
        if (null != this.dialog)
        {
            // Only the dialog opened last is closed here; the earlier dialogs in okSavesSettings
            // are ended by pressing OK.
            this.dialog.close();
        }
    }

    /**
     * 設定画面がIDで開き、プラグインが起動していること
     */
    @Test
    public void pageOpensUnderItsId()
    {
        //設定画面を開く
        this.open();

        //登録した設定画面が選ばれ、プラグインが起動していること
        assertTrue(this.dialog.getSelectedPage() instanceof JUnitReporterPreferencePage);
        // getDefault is non-null only between start and stop, so this confirms the bundle is
        // running.
        assertNotNull(JUnitReporterActivator.getDefault());
    }

    /**
     * 保存してあるカスタムの設定が表示され、カスタムの項目が有効であること
     */
    @Test
    public void showsStoredCustomChoice()
    {
        //カスタム、パス、ファイルタイプを保存しておく
        IPreferenceStore store = JUnitReporterActivator.getDefault().getPreferenceStore();
        // As the assertions below show, kind 3 is displayed as the "custom" choice.
        store.setValue("xslt.kind", 3);
        store.setValue("xslt.custompath", "/tmp/report.xsl");
        // Type 1 is shown as "file type", and type 2 as "dir type".
        store.setValue("xslt.customtype", 1);

        //設定画面を開く
        this.open();

        //保存した値が表示されること
        assertTrue(this.button("custom").getSelection());
        assertFalse(this.button("Ant frames").getSelection());
        assertEquals("/tmp/report.xsl", this.path().getText());
        assertTrue(this.button("file type").getSelection());
        assertFalse(this.button("dir type").getSelection());
        // The path field's parent is the composite that holds the custom options, and it is
        // enabled only while "custom" is selected.
        assertTrue(this.path().getParent().getEnabled());

        //デフォルト、適用ボタンがないこと
        assertNull(this.find(this.dialog.getShell(), "Restore &Defaults"));
        assertNull(this.find(this.dialog.getShell(), "&Apply"));
    }

    /**
     * カスタムの項目がレポート形式の選択に従って有効無効になること
     */
    @Test
    public void customOptionsFollowStyle()
    {
        //Ant no-frame を保存しておく
        JUnitReporterActivator.getDefault().getPreferenceStore().setValue("xslt.kind", 1);

        //設定画面を開くとカスタムの項目が無効であること
        this.open();
        // Kept in a variable so that the same composite is checked after each choice.
        Composite custom = this.path().getParent();
        assertFalse(custom.getEnabled());

        //カスタムを選ぶと有効、Ant frames を選ぶと無効になること
        this.choose("custom");
        // choose sends selection events as a click would, so the page's own listeners run and
        // toggle the composite.
        assertTrue(custom.getEnabled());
        this.choose("Ant frames");
        assertFalse(custom.getEnabled());
    }

    /**
     * OKで設定が保存され、ファイルに書き出されること
     * 
     * @throws Exception
     *             失敗した場合
     */
    @Test
    public void okSavesSettings() throws Exception
    {
        //カスタムの設定を保存しておく
        IPreferenceStore store = JUnitReporterActivator.getDefault().getPreferenceStore();
        store.setValue("xslt.kind", 3);
        store.setValue("xslt.custompath", "old.xsl");
        store.setValue("xslt.customtype", 1);

        //Ant frames を保存すると、カスタムの設定は残ること
        this.open();
        // Choosing a non-custom style must store kind 2 and leave the stored path and type
        // untouched.
        this.choose("Ant frames");
        this.pressOk();
        assertEquals(2, store.getInt("xslt.kind"));
        assertEquals("old.xsl", store.getString("xslt.custompath"));
        assertEquals(1, store.getInt("xslt.customtype"));

        //タイプを選ばずにカスタムを保存すると、入力したパスとディレクトリタイプになること
        this.open();
        // The stored type is still 1, yet the test expects type 2 (dir type) to be saved when no
        // type button is touched.
        this.choose("custom");
        // The path contains a space and is compared verbatim after saving.
        this.path().setText("/tmp/new dir/report.xsl");
        this.pressOk();
        assertEquals(3, store.getInt("xslt.kind"));
        assertEquals("/tmp/new dir/report.xsl", store.getString("xslt.custompath"));
        assertEquals(2, store.getInt("xslt.customtype"));

        //ワークスペースの設定ファイルに書き出されていること
        Path prefs = Paths.get(Platform.getInstanceLocation().getURL().getPath(),
            ".metadata/.plugins/org.eclipse.core.runtime/.settings",
            JUnitReporterActivator.getDefault().getBundle().getSymbolicName() + ".prefs");
        // The .prefs file sits under the workspace metadata and is named after the bundle's
        // symbolic name, so finding the values there proves the store was flushed to disk and not
        // only changed in memory. ISO-8859-1 is the encoding Java properties files are written in.
        String text = new String(Files.readAllBytes(prefs), "ISO-8859-1");
        // Passing the file text as the message shows its whole content when the check fails.
        assertTrue(text.contains("xslt.kind=3"), text);
        assertTrue(text.contains("xslt.customtype=2"), text);

        //開き直すと保存した選択が表示されること
        this.open();
        // A fresh dialog must read back the saved kind 3 and type 2.
        assertTrue(this.button("custom").getSelection());
        assertTrue(this.button("dir type").getSelection());
    }

    /**
     * ワークベンチウィンドウの上で設定画面を開く
     */
    private void open()
    {
        //ダイアログを作って開く
        this.dialog = PreferencesUtil.createPreferenceDialogOn(JUnitReporterActivator.getShell(),
            PAGE_ID, null, null);
        // Without this, open would run its own event loop until the dialog closed and the test
        // could not go on to drive it.
        this.dialog.setBlockOnOpen(false);
        this.dialog.open();
    }

    /**
     * OKボタンを押す
     */
    private void pressOk()
    {
        //ボタンのデータがOKのIDであるボタンを押す
        this.find(this.dialog.getShell(), Integer.valueOf(IDialogConstants.OK_ID))
            .notifyListeners(SWT.Selection, new Event());
    }

    /**
     * ユーザーが選ぶのと同じように、ラジオボタンを選ぶ
     * 
     * @param text
     *            ラジオボタンの文字列
     */
    private void choose(String text)
    {
        //選ばれるボタン
        Button chosen = this.button(text);

        //同じ親のラジオボタンのうち、状態が変わるものに選択イベントを送る
        for (Control control : chosen.getParent().getChildren())
        {
            // Only radio siblings whose selection changes get an event: the chosen button if it
            // was not yet selected, and the one losing its selection. For example, choosing
            // "custom" while "Ant no-frame" is selected notifies both buttons. The cast assumes
            // every radio-styled sibling is a Button.
            if (0 != (control.getStyle() & SWT.RADIO)
                && ((Button) control).getSelection() != (control == chosen))
            {
                ((Button) control).setSelection(control == chosen);
                // setSelection alone fires no Selection event in SWT, so the listeners are
                // notified explicitly.
                control.notifyListeners(SWT.Selection, new Event());
            }
        }
    }

    /**
     * 設定画面のボタンを文字列で取得する
     * 
     * @param text
     *            ボタンの文字列
     * @return ボタン
     */
    private Button button(String text)
    {
        // Searches the whole shell, so the first match in depth-first order wins, and the result
        // is null when no button has that text.
        return this.find(this.dialog.getShell(), text);
    }

    /**
     * 設定画面のパス入力欄を取得する
     * 
     * @return パス入力欄
     */
    private Text path()
    {
        // Relies on the page layout: the path Text must be the first child of the composite that
        // holds the "file..." button, or this cast fails.
        return (Text) this.button("file...").getParent().getChildren()[0];
    }

    /**
     * 文字列またはデータが一致するボタンを探す
     * 
     * @param parent
     *            探すコンポジット
     * @param key
     *            ボタンの文字列またはデータ
     * @return ボタン、ない場合はnull
     */
    private Button find(Composite parent, Object key)
    {
        //子コントロールをたどって探す
        for (Control control : parent.getChildren())
        {
            // The key is either a String, matched against the button text, or an Integer such as
            // the OK id, matched against the button data; a key of a different type just makes
            // equals return false.
            if (control instanceof Button
                && (key.equals(((Button) control).getText()) || key.equals(control.getData())))
            {
                return (Button) control;
            }
            // Searches depth-first, so a match nested inside this child is returned before any
            // later sibling is checked.
            Button found = control instanceof Composite ? this.find((Composite) control, key) : null;
            if (null != found)
            {
                return found;
            }
        }
        // No button in this subtree matched.
        return null;
    }
}
