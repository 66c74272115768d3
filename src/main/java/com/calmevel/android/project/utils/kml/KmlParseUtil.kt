/*
 * Reads a KML or XML file with an Android pull parser and turns each LinearRing or LineString
 * element into a ParseKmlData node. Each node holds the element name, a type code and the raw text
 * of its coordinates element. load opens the file and parseStream sets up the parser and closes
 * the stream afterwards. parseDocument walks the events and fills the caller's list in document
 * order.
 */
package com.calmevel.android.project.utils.kml

import android.util.Xml
import com.calmevel.android.project.http.modle.entity.ParseKmlData
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

// 根据KML\XML快速获取路径点
object KmlParseUtil {
    /**
     * Element names that open a node: a LinearRing gets type 0 and a LineString gets type 1.
     */
    val metadataType = "LinearRing"
    val metadataLineType = "LineString"

    /**
     * Stores the text only when type is "coordinates", and a second coordinates element in the
     * same node replaces the first one.
     */
    private fun applyCoordinates(metadata: ParseKmlData, type: String, content: String) {
        if ("coordinates" == type) {
            metadata.coordinates = content
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseDocument(
        parser: XmlPullParser,
        metadataList: MutableList<ParseKmlData>
    ) {
        // The caller's list is emptied first, so afterwards it holds only the nodes of this
        // document.
        metadataList.clear()
        var eventType = parser.eventType
        // 当前的信息节点
        var metadata: ParseKmlData? = null
        var name: String
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    name = parser.name
                    // A LineString only opens a new node when no node is open yet
                    if (metadataType == name || (metadataLineType == name && metadata == null)) {
                        // A LinearRing start always begins a fresh node and drops any node that is
                        // still open.
                        metadata = ParseKmlData()
                        metadata.name = name
                        if (metadataType == name) {
                            metadata.type = 0
                        } else if (metadataLineType == name) {
                            metadata.type = 1
                        }
                    } else if (name == "coordinates" && metadata != null) {
                        // nextText moves the parser to the closing coordinates tag, so the next()
                        // at the loop end resumes after it.
                        applyCoordinates(metadata, name, parser.nextText())
                    }
                }
                XmlPullParser.END_TAG -> {
                    name = parser.name
                    // The first LinearRing or LineString end tag met while a node is open closes
                    // that node, whichever element opened it; a node that is never closed is not
                    // added.
                    if ((metadataType == name || metadataLineType == name) && metadata != null) {
                        metadataList.add(metadata)
                        metadata = null
                    }
                }
            }
            eventType = parser.next()
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun parseStream(
        stream: InputStream,
        metadataList: MutableList<ParseKmlData>
    ) {
        try {
            val parser = Xml.newPullParser()
            // With namespaces off, name returns the tag as written, prefix included, so a prefixed
            // tag does not match the names above.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(stream, null)
            parseDocument(parser, metadataList)
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
            }
        }
    }

    //存储数据
    @Throws(IOException::class, XmlPullParserException::class)
    fun load(file: File, metadataList: MutableList<ParseKmlData>) {
        val inputStream: InputStream = FileInputStream(file)
        parseStream(inputStream, metadataList)
    }
}
