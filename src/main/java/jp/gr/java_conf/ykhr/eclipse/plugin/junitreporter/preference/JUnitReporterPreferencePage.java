/*
 * Shows the settings page that picks how JUnit reports are styled, and saves that choice as
 * integers in the plugin preference store under "xslt.kind" (1 Ant no-frame, 2 Ant frames, 3
 * custom), "xslt.custompath" and "xslt.customtype" (1 file, 2 directory). createContents first
 * builds every control through create and only then calls initValue, because initValue writes into
 * those fields. The composite holding the custom path and type controls is enabled only while the
 * custom radio is on, both when loading and when the user changes the choice. performOk reads the
 * radios back into the same numbers and saves the plugin preferences. A stored kind other than 1
 * to 3, such as 0 when nothing was ever saved, selects no radio and leaves the custom composite
 * enabled.
 */
package jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.preference;

import jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.JUnitReporterActivator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * JUnitリポート出力の設定画面
 * 
 */
public class JUnitReporterPreferencePage extends PreferencePage implements
    IWorkbenchPreferencePage
{

    /**
     * Ant no frame を使用する
     */
    private Button kindNoFrame;

    /**
     * Ant frame を使用する
     */
    private Button kindFrame;

    /**
     * 任意のXSL/XSLTを使用する
     */
    private Button kindCustom;

    /**
     * カスタムのXSL/XSLT指定の場合、有効化させるためのコンポジット
     */
    private Composite custom;

    /**
     * 任意のXSL/XSLTへのパス(存在チェックはしない)
     */
    private Text xsltPath;

    /**
     * カスタムのXSL/XSLT指定のタイプ(ファイル指定のタイプ)
     */
    private Button typeFile;

    /**
     * カスタムのXSL/XSLT指定のタイプ(ディレクトリ指定のタイプ)
     */
    private Button typeDir;

    /**
     * コンストラクタ
     */
    public JUnitReporterPreferencePage()
    {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public JUnitReporterPreferencePage(String title)
    {
        // The title is handed to PreferencePage, which uses it as the page title.
        super(title);
    }

    /**
     * {@inheritDoc}
     */
    public JUnitReporterPreferencePage(String title, ImageDescriptor image)
    {
        super(title, image);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createContents(Composite parent)
    {
        //デフォルト、適用ボタンを無効化する
        noDefaultAndApplyButton();

        //独自コントロールの作成処理
        this.create(parent);

        //作成した後、再度保存してある値を取得して初期化する
        this.initValue();

        //なにを返せばいいのか不明だが、NULLを返す
        return null;
    }

    /**
     * 値の初期化処理
     */
    private void initValue()
    {
        //値の取得オブジェクト
        IPreferenceStore store = JUnitReporterActivator.getDefault().getPreferenceStore();

        //リポート形式の取得
        int kind = store.getInt("xslt.kind");

        //リポート形式の初期化
        if (1 == kind)
        {
            //Ant no framesを表示する場合
            this.kindNoFrame.setSelection(true);

            //カスタムの場合有効化させるコンポジットを無効化する
            this.changeCustomEnable(false);
        }
        else if (2 == kind)
        {
            //Ant framesを表示する場合
            this.kindFrame.setSelection(true);

            //カスタムの場合有効化させるコンポジットを無効化する
            this.changeCustomEnable(false);
        }
        else if (3 == kind)
        {
            //カスタムの場合
            this.kindCustom.setSelection(true);

            //カスタムのXSLパス
            this.xsltPath.setText(store.getString("xslt.custompath"));

            //カスタムのXSLのタイプの設定取得
            int type = store.getInt("xslt.customtype");

            //ファイルを指し示す場合
            if (1 == type)
            {
                // Type 1 selects the file radio; the directory case follows.
                this.typeFile.setSelection(true);
            }
            //ディレクトリをさし示す場合
            else if (2 == type)
            {
                // Any other stored type, such as 0, leaves both type radios off. If the user then
                // presses OK with custom still chosen, performOk saves 2, because it has no
                // "neither" case.
                this.typeDir.setSelection(true);
            }

            //カスタムの場合有効化させるコンポジットを有効化する
            this.changeCustomEnable(true);
        }
    }

    /**
     * 独自コントロールの作成処理
     * 
     * @param parent
     *            親コンポジット
     */
    private void create(Composite parent)
    {
        //最上位のコンポジット
        Composite composite = new Composite(parent, SWT.NONE);
        // One column, so the report style group takes the full width of the page.
        composite.setLayout(new GridLayout(1, true));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        //レポート形式を選択させるグループ
        {
            //グループボックス
            Group group = new Group(composite, SWT.NONE);
            // The group is the parent of all three kind radios. SWT makes radio buttons that share
            // a parent exclusive, so at most one kind can be on at a time.
            group.setText("select report style");
            group.setLayout(new GridLayout(1, true));
            group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            //Ant no framesを選択させる場合
            {
                // Radios are added top to bottom in the order of their stored numbers 1, 2 and 3.
                this.kindNoFrame = new Button(group, SWT.RADIO);
                this.kindNoFrame.setText("Ant no-frame");
            }

            //Ant framesを選択させる場合
            {
                this.kindFrame = new Button(group, SWT.RADIO);
                this.kindFrame.setText("Ant frames");
            }

            //カスタムXSL/XSLTを使用する場合
            {
                this.kindCustom = new Button(group, SWT.RADIO);
                this.kindCustom.setText("custom");
                this.kindCustom.addSelectionListener(new SelectionAdapter()
                {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public void widgetSelected(SelectionEvent e)
                    {
                        // SWT sends a selection event to the radio that loses its selection as
                        // well as to the one that gains it. This single listener therefore also
                        // runs when the user switches from custom to an Ant style, and
                        // getSelection is then false, which disables the composite.
                        changeCustomEnable(kindCustom.getSelection());
                    }
                });
            }

            //カスタムの場合有効化させるコンポジット
            {
                // The custom controls sit in their own composite, so typeFile and typeDir form a
                // second radio set that is separate from the three kind radios. Disabling this one
                // composite also stops input to all of its children.
                this.custom = new Composite(group, SWT.NONE);
                // Five equal columns: the path field spans four and the dialog button takes the
                // fifth. The two type radios then start the next row.
                this.custom.setLayout(new GridLayout(5, true));
                GridData customCompData = new GridData(GridData.FILL_BOTH);
                // A 10 pixel indent lines the custom controls up under the "custom" radio.
                customCompData.horizontalIndent = 10;
                this.custom.setLayoutData(customCompData);

                //任意のXSL/XSLTへのパス
                {
                    // The path is free text and may also be typed by hand. Nothing checks that it
                    // exists.
                    this.xsltPath = new Text(this.custom, SWT.BORDER | SWT.SINGLE);
                    GridData pathData = new GridData(GridData.FILL_HORIZONTAL);
                    pathData.horizontalSpan = 4;
                    this.xsltPath.setLayoutData(pathData);
                }

                //ダイアログ表示ボタン
                {
                    Button dialogButton = new Button(this.custom, SWT.PUSH);
                    // The dialog only ever fills in a file path, even when the directory type is
                    // chosen.
                    dialogButton.setText("file...");
                    dialogButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                    dialogButton.addSelectionListener(new SelectionAdapter()
                    {
                        /**
                         * {@inheritDoc}
                         */
                        @Override
                        public void widgetSelected(SelectionEvent e)
                        {
                            //ダイアログを開く
                            FileDialog dialog = new FileDialog(JUnitReporterActivator.getShell(),
                                SWT.OPEN);

                            //ファイルパスを取得する
                            String path = dialog.open();

                            //取得時にダイアログがキャンセルされた場合はなにもしない
                            if (null == path)
                            {
                                // The dialog returns null on cancel, so the path already in the
                                // text field is kept.
                                return;
                            }

                            //パス表示にセットする
                            xsltPath.setText(path);
                        }
                    });
                }

                //ファイルタイプ
                {
                    this.typeFile = new Button(this.custom, SWT.RADIO);
                    this.typeFile.setText("file type");
                }

                //ディレクトリタイプ
                {
                    this.typeDir = new Button(this.custom, SWT.RADIO);
                    this.typeDir.setText("dir type");
                }
            }
        }
    }

    /**
     * カスタムの有効無効を切り替える
     * 
     * @param enable
     *            有効にする場合true
     */
    private void changeCustomEnable(boolean enable)
    {
        //カスタムの場合有効化させるコンポジットの有効無効化設定
        this.custom.setEnabled(enable);
    }

    /**
     * OKボタン押下時処理
     * 
     * @return 保存を続けるばあいは true
     */
    @Override
    public boolean performOk()
    {
        //値の取得オブジェクト
        IPreferenceStore store = JUnitReporterActivator.getDefault().getPreferenceStore();

        //レポートの種類設定
        {
            //未設定状態
            int xsltKind = 0;

            //Ant no framesを表示する場合
            if (this.kindNoFrame.getSelection())
            {
                // These numbers must match the ones initValue checks. If no radio is on, 0 is
                // stored.
                xsltKind = 1;
            }
            //Ant framesを表示する場合
            else if (this.kindFrame.getSelection())
            {
                xsltKind = 2;
            }
            //カスタムの場合
            else if (this.kindCustom.getSelection())
            {
                xsltKind = 3;
            }

            //設定を保存する
            store.setValue("xslt.kind", xsltKind);
        }

        //カスタムの設定
        if (this.kindCustom.getSelection())
        {
            //カスタムのXSLパス
            {
                // The path and type are written only while custom is selected. With an Ant style,
                // the earlier custom values stay in the store and come back the next time custom
                // is loaded.
                store.setValue("xslt.custompath", this.xsltPath.getText());
            }

            //カスタムのXSLのタイプの設定取得
            {
                //未設定状態
                int type = 0;

                //ファイルを指し示す場合
                if (this.typeFile.getSelection())
                {
                    type = 1;
                }
                //ディレクトリをさし示す場合
                else
                {
                    // Every state where the file radio is off falls here, including neither radio
                    // being selected, so "xslt.customtype" is always 1 or 2 once saved.
                    type = 2;
                }

                //カスタムのXSLのタイプの設定設定
                store.setValue("xslt.customtype", type);
            }
        }

        //保存させる
        JUnitReporterActivator.getDefault().savePluginPreferences();

        //すべての設定の保存処理
        return super.performOk();
    }

    /**
     * {@inheritDoc}
     */
    public void init(IWorkbench workbench)
    {
        //特になにもしない
    }
}
