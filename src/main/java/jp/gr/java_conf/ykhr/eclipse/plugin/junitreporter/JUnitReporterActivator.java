/*
 * Keeps a static reference to the running plugin so other code can reach it through getDefault,
 * and supplies the shell of the active workbench window for opening dialogs. The reference is set
 * only after the superclass start has finished and is cleared before the superclass stop runs, so
 * getDefault returns null outside that span.
 */
package jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * JUnitリポート出力プラグインのアクティベータ
 * 
 */
public class JUnitReporterActivator extends AbstractUIPlugin
{
    /**
     * 起動中のプラグイン
     */
    private static JUnitReporterActivator plugin;

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        // The superclass starts first, so the instance is fully set up before it is published
        // through the static field.
        super.start(context);

        //起動中のインスタンスを保持する
        JUnitReporterActivator.plugin = this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        //保持しているインスタンスを破棄する
        JUnitReporterActivator.plugin = null;

        // The field is already cleared here, so callers of getDefault get null rather than a
        // plugin that is stopping.
        super.stop(context);
    }

    /**
     * 起動中のプラグインを取得する
     * 
     * @return 起動中のプラグイン
     */
    public static JUnitReporterActivator getDefault()
    {
        // Null before start and after stop; callers that use the result directly need the bundle
        // started.
        return JUnitReporterActivator.plugin;
    }

    /**
     * アクティブなワークベンチウィンドウのシェルを取得する
     * 
     * @return シェル
     */
    public static Shell getShell()
    {
        //アクティブなワークベンチウィンドウのシェルを返す
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }
}
