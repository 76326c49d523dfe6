/*
 * Tests DomUtils end to end. A small document is built with the helper methods, written to disk,
 * and parsed back with the standard DOM parser. A second test checks that a document rejects a
 * second root element. The temporary directory managed by JUnit is fresh for each run, so the
 * creation of missing parent folders can be tested.
 */
package jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DomUtilsのテスト
 * 
 */
public class DomUtilsTest
{
    /**
     * 作業用ディレクトリ
     */
    @TempDir
    Path dir;

    /**
     * 存在しないディレクトリへ、指定のエンコーディングで整形して出力し、同じ内容を読み戻せること
     * 
     * @throws Exception
     *             失敗した場合
     */
    @Test
    public void writesDocumentIntoNewFolders() throws Exception
    {
        //ルートと子要素、日本語のテキストを持つドキュメントを作る
        Document doc = DomUtils.newDocument();
        // Given the document, createElement makes the root element; given an element, it appends a
        // child to it, as the next lines do.
        Element root = DomUtils.createElement(doc, "testsuite");
        Element testcase = DomUtils.createElement(root, "testcase");
        DomUtils.createTextNode(testcase, "成功しました");
        DomUtils.createElement(root, "failure");

        //まだ存在しないディレクトリの下へ出力する
        File file = this.dir.resolve("a/b/report.xml").toFile();
        // Folders a and b do not exist yet, so the call must create them before writing.
        DomUtils.outputXMLFile(doc, file.getPath(), "Shift_JIS");

        //指定のエンコーディングで宣言され、インデントされていること
        String text = new String(Files.readAllBytes(file.toPath()), "Shift_JIS");
        // The declaration must name the requested encoding, not a default one.
        assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"Shift_JIS\""), text);
        // A newline shows the output was indented rather than written on a single line.
        assertTrue(text.contains("\n"), text);

        //読み戻した内容が同じであること
        Document read = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element readRoot = read.getDocumentElement();
        assertEquals("testsuite", readRoot.getTagName());
        // The Japanese text must survive being encoded to Shift_JIS and decoded again.
        assertEquals("成功しました", readRoot.getElementsByTagName("testcase").item(0).getTextContent());
        // The empty failure element must still be written.
        assertEquals(1, readRoot.getElementsByTagName("failure").getLength());
    }

    /**
     * ひとつのドキュメントに二つ目のルート要素は作れないこと
     * 
     * @throws Exception
     *             失敗した場合
     */
    @Test
    public void secondRootThrows() throws Exception
    {
        //ルート要素を作る
        Document doc = DomUtils.newDocument();
        // A DOM document allows only one document element, so the second call below must fail with
        // DOMException.
        DomUtils.createElement(doc, "first");

        //二つ目のルート要素で例外になること
        assertThrows(DOMException.class, () -> DomUtils.createElement(doc, "second"));
    }
}
