/*
 * Static helpers for building an XML DOM tree and writing it to a file. newDocument gives an empty
 * document. createElement(Document, tag) adds its root, and createElement(Element, tag) and
 * createTextNode add children under an existing element using that element's owner document.
 * outputXMLFile then writes the finished tree with the given encoding and indentation, creating
 * missing parent folders first.
 */
package jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * DOM関連のユーティリティ
 * 
 */
public class DomUtils
{
    /**
     * コンストラクタ
     */
    private DomUtils()
    {
        // The constructor is private, so the class is used only through its static methods.
        super();
    }

    /**
     * 新しいドキュメントを取得する
     * 
     * @return ドキュメント
     * @throws ParserConfigurationException
     *             取得に失敗した場合
     */
    public static Document newDocument() throws ParserConfigurationException
    {
        //ファクトリを取得する
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        //ドキュメントビルダーの取得
        DocumentBuilder builder = factory.newDocumentBuilder();

        //ドキュメントの取得
        return builder.newDocument();
    }

    /**
     * ファイルへの出力
     * 
     * @param doc
     *            ドキュメント
     * @param fileName
     *            ファイルパス
     * @param encoding
     *            エンコーディング
     * @throws TransformerException
     *             なんらかの原因で変換に失敗した場合
     */
    public static void outputXMLFile(Document doc, String fileName, String encoding)
        throws TransformerException
    {
        //ソースの設定
        DOMSource source = new DOMSource(doc);

        //出力ファイル
        File output = new File(fileName);

        //親ディレクトリの取得
        File outputDir = output.getParentFile();

        //親ディレクトリが存在しない場合ディレクトリを作る
        if (null != outputDir && false == outputDir.exists())
        {
            // mkdirs also creates every missing ancestor, so for "out/a/b/report.xml" it creates
            // out, out/a and out/a/b. A bare name such as "report.xml" has a null parent, and the
            // file is written relative to the working directory.
            outputDir.mkdirs();
        }

        //出力設定
        StreamResult result = new StreamResult(output);

        //出力の準備
        TransformerFactory tfFactory = TransformerFactory.newInstance();
        // A transformer made without a stylesheet copies the DOM unchanged to the output.
        Transformer transformer = tfFactory.newTransformer();
        // The encoding is used both for the XML declaration and for the bytes written.
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        // This only asks for line breaks between elements; how far each line is indented is left
        // to the XSLT processor.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        //実際に出力する
        transformer.transform(source, result);
    }

    /**
     * エレメントの作成
     * 
     * @param element
     *            親要素
     * @param tag
     *            タグ文字列
     * @return 作成した要素
     */
    public static Element createElement(Element element, String tag)
    {
        //ドキュメントオブジェクトの取得
        Document document = element.getOwnerDocument();

        //要素の作成
        Element child = document.createElement(tag);
        //親要素につける
        element.appendChild(child);

        // The child is made by the parent's owner document so that it can legally be appended. It
        // is returned so the caller can keep adding nodes under it.
        return child;
    }
    
    /**
     * エレメントの作成
     * 
     * @param document
     *            ドキュメント
     * @param tag
     *            タグ文字列
     * @return 作成した要素
     */
    public static Element createElement(Document document, String tag)
    {
        //要素の作成
        Element child = document.createElement(tag);
        //ドキュメントにつける
        document.appendChild(child);

        // A DOM document may hold only one root element. Calling this twice on the same document
        // makes appendChild throw a DOMException.
        return child;
    }

    /**
     * テキストノードの作成
     * 
     * @param element
     *            親要素
     * @param str
     *            テキスト文字列
     * @return 作成したテキストノード
     */
    public static Text createTextNode(Element element, String str)
    {
        //ドキュメントオブジェクトの取得
        Document document = element.getOwnerDocument();

        //テキストノードの作成
        Text text = document.createTextNode(str);
        //親要素につける
        element.appendChild(text);

        // The text is appended after any children the element already has. Characters such as <
        // and & are escaped when the document is written out.
        return text;
    }
}
