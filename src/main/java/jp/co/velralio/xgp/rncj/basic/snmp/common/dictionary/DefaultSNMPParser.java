/*
 * Reads an SNMP dictionary written as XML into an ObjectInfo tree. A kXML pull parser first builds
 * an in-memory kDOM Document, and the code then walks it element by element. getObjectInfo(String)
 * opens and closes a file and hands the stream to getObjectInfoFromInputStream, which parses it
 * and passes the root element to the private object builder. That builder descends through
 * property, vender, nicType, product, param and role builders. Each builder checks its element
 * name, reads its attributes, requires a 'name' and recurses into the child kinds it accepts. When
 * a child skips a level, it is wrapped in containers named "default", so every vender path ends in
 * params. A property's name is passed down to each param beneath it, and each param must repeat
 * it. Missing required attributes or children, bad numbers and bad role values raise
 * SNMPServiceException with WRONG_XML_DESCRIPTION. Unknown attributes and elements, and a role
 * without a name, are only logged.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import jp.co.velralio.xgp.rncj.common.RNCCommonErrorCode;
import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;
import jp.co.velralio.xgp.rncj.common.snmp.SNMPServiceException;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds one pull parser, created in the constructor and reused by every parse call on the
 * instance; apart from the static logger there is no other state.
 */
public class DefaultSNMPParser {
    /**
     * Re-bound to a new stream by setInput on each getObjectInfoFromInputStream call, so one
     * instance works through one stream at a time.
     */
    private XmlPullParser parser = null;

    /**
    * Logger for debug
    */
    private static RNCLogger logger =
        RNCLoggerFactory.getLogger(DefaultSNMPParser.class,
                "rncj_snmp_core.dictionary");

    /**
    * DefaultSNMPParser Constructor
    *
    * @exception org.xmlpull.v1.XmlPullParserException
    */
    public DefaultSNMPParser() throws XmlPullParserException{
        if(logger.isTraceEnabled()) {
            logger.trace("[start] DefaultSNMPParser()");
        }
        // Names the kXML parser and serializer classes for the factory to load. If they cannot be
        // loaded, the XmlPullParserException propagates out of this constructor.
        XmlPullParserFactory factory =
                XmlPullParserFactory.newInstance(
                        "org.kxml2.io.KXmlParser,org.kxml2.io.KXmlSerializer", null);
        // This is the only parser the instance ever creates; all later parses reuse it.
        parser = factory.newPullParser();
        if(logger.isTraceEnabled()) {
            logger.trace("[end] DefaultSNMPParser()");
        }
    }

    /**
     * return ObjectInfo Object which is made from inputstream.
     *
     * @param fileStream
     *                  XMLdescription in inputstream.
     *
     * @return  ObjectInfo converted from XMLdescription.
     *
     * @throws SNMPServiceException
     *                  if faults are detected on xml.
     * @throws IOException
     *                  if I/O Exception occurs
     * @throws XmlPullParserException
     *                  if XMLPullParser Exception occurs
     */
    public ObjectInfo getObjectInfoFromInputStream(final InputStream fileStream) throws
            SNMPServiceException, IOException, XmlPullParserException{
        if(logger.isLoggingEnabled()) {
            logger.info("[start] getObjectInfoFromInputStream(InputStream): " +
                    "<fileStream>=" + fileStream);
        }
        ObjectInfo ret = null;
        // A new Document per call, so nodes from an earlier parse on the same parser never appear
        // in this result.
        Document doc = new Document();
        // Binds the shared parser to this stream with UTF-8 as the input encoding. The stream is
        // not closed here; getObjectInfo(String) closes the streams it opens itself, and other
        // callers must close theirs.
        parser.setInput( fileStream , "UTF-8");
        // The whole document is built before any dictionary rules are checked, so malformed XML
        // fails here with XmlPullParserException before any SNMPServiceException can arise.
        doc.parse(parser);

        // The root element must be 'object'; the private builder rejects any other root and
        // recursively validates the entire tree below it.
        ret = getObjectInfo(doc.getRootElement());

        if(logger.isLoggingEnabled()) {
            logger.info("[end] getObjectInfoFromInputStream(InputStream): " + "ret=\n" + ret);
        }
        return ret;
    }

    /**
     * return ObjectInfo Object which is made from xml.
     *
     * @param fileName
     *                  XML file name
     *
     * @return  ObjectInfo converted from XML
     *
     * @throws SNMPServiceException
     *                  if faults are detected on xml.
     * @throws IOException
     *                  if I/O Exception occurs
     * @throws XmlPullParserException
     *                  if XMLPullParser Exception occurs
     */
    public ObjectInfo getObjectInfo(String fileName) throws SNMPServiceException, IOException,
            XmlPullParserException {
        if(logger.isLoggingEnabled()) {
            logger.info("[start] getObjectInfo(String): <fileName>=" + fileName);
        }
        // A missing or unreadable file throws FileNotFoundException, an IOException, before the
        // try, so there is no stream to close in that case.
        InputStream fileStream = new FileInputStream(fileName);
        ObjectInfo ret;
        try {
            ret = getObjectInfoFromInputStream(fileStream);
        } finally {
            // Runs whether parsing succeeded or threw. If close itself throws, that IOException
            // replaces any exception thrown by the parse.
            fileStream.close();
        }
        if(logger.isLoggingEnabled()) {
            logger.info("[end] getObjectInfo(String): ret=\n" + ret);
        }
        return ret;
    }

    /**
     * returns an ObjectInfo created from object element
     *
     * @param objectElement
     *            XML element
     * @return ObjectInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private ObjectInfo getObjectInfo(Element objectElement) throws SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getObjectInfo(Element): <objectElement>=" + objectElement);
        }

        // ObjectInfoの要素名チェック
        if (!objectElement.getName().equals("object")) {
            // A root with any other name, for example <objects>, fails here before any of its
            // attributes are read.
            String message = "The element name of the argument isn't 'object'.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getObjectInfo(Element)");
            throw serviceException;
        }
        // Becomes true when an attribute named 'name' is seen; after the loop, the object is
        // rejected if it is still false.
        boolean nameFlag = false;

        ObjectInfo obj = new ObjectInfo();
        // 属性
        for (int i = 0; i < objectElement.getAttributeCount(); i++) {
            // Attributes are read by index. Only 'name' is understood, and any other attribute is
            // logged and ignored without failing the parse.
            String attributeName = objectElement.getAttributeName(i);
            String attributeValue = objectElement.getAttributeValue(i);
            if(attributeName.equals("name")) {
                nameFlag = true;
                obj.setName(attributeValue);
            } else {
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }
        if(!nameFlag) {
            String message = "No 'name' attribute at 'object' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            // 'name'属性指定無し
            logger.trace("[end] getObjectInfo(Element)");
            throw serviceException;
        }

        // 子要素
        boolean existsPropertyElement = false;

        // getChildCount also counts text, whitespace and comment nodes, so only nodes of type
        // ELEMENT are considered. Properties are added in document order.
        for (int i = 0; i < objectElement.getChildCount(); i++) {
            if (objectElement.getType(i) == Node.ELEMENT) {
                Element elem = objectElement.getElement(i);
                if (elem.getName().equals("property")) {
                    existsPropertyElement = true;
                    // getPropertyInfo either returns a fully checked PropertyInfo or throws, so
                    // one bad property aborts the whole object.
                    PropertyInfo property = getPropertyInfo(elem);
                    obj.addProperty(property);
                } else {
                    logger.warn("Unexpected element: " + elem.getName());
                    // 未検討要素
                }
            }
        }

        // Only a 'property' child sets the flag, so <object name="x"><foo/></object> still fails
        // here even though it has a child element.
        if (!existsPropertyElement) {
            // 'property'要素指定無し
            String message =
                "The XML on SNMP parser has no 'property' elements in a object element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getObjectInfo(Element)");
            throw serviceException;
        }
        if(logger.isTraceEnabled()) {
            logger.trace("[end] getObjectInfo(Element): ret=\n" + obj);
        }
        return obj;
    }

    /**
     * returns an PropertyInfo created from 'property' element
     * 
     * @param propertyElement
     *            element name as 'property'
     * @return PropertyInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private PropertyInfo getPropertyInfo(Element propertyElement) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getPropertyInfo(Element): " +
                    "<propertyElement>=" + propertyElement);
        }

        // PropertyInfoの要素名チェック
        if (!propertyElement.getName().equals("property")) {
            // getObjectInfo(Element) only passes elements named 'property', so from within this
            // class this branch returns null without ever being reached.
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'property').");
            // 呼び出し元で抑止済みだが念のため「property」チェック
            logger.trace("[end] getPropertyInfo(Element): " + "ret=" + null);
            return null;
        }

        /*
         * 'name' attribute value of this property; passed to the child
         * elements to be compared with the 'name' attribute of each param.
         */
        String valueOfNameAttribute = null;

        // Tracks whether 'name' appeared; strName holds the value for the PropertyInfo
        // constructor.
        boolean nameFlag = false;
        String strName = null;
        // Encryption defaults to true. A property with no 'encrypted' attribute, or with a value
        // such as "yes", is treated as encrypted; "FALSE" in any letter case turns it off.
        boolean bEncrypted = true;

        for (int i = 0; i < propertyElement.getAttributeCount(); i++) {

            String attributeName = propertyElement.getAttributeName(i);
            String attributeValue = propertyElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                // 'name'属性
                nameFlag = true;
                // The same value becomes the PropertyInfo name and the name that every nested
                // param has to repeat.
                strName = attributeValue;
                valueOfNameAttribute = attributeValue;
            } else if (attributeName.equals("encrypted")) {
                // 'encrypted'属性
                if (attributeValue.equalsIgnoreCase("true")) {
                    // valueがtrueの場合
                    bEncrypted = true;
                } else if (attributeValue.equalsIgnoreCase("false")) {
                    // valueがfalseの場合
                    bEncrypted = false;
                } else {
                    // valueがtrueでもfalseでも無い場合は(log出力し)無視
                    String message =
                        "The value of 'encrypted' attribute is neither 'true' nor 'false'.";
                    // Only a warning is logged: parsing continues and bEncrypted keeps its default
                    // of true.
                    logger.warn(message);
                }
            } else {
             // 未検討属性
                logger.warn("Unexpected attribute: " + attributeName);
            }
        }

        // The name check runs after all attributes are read, so attribute order never matters for
        // this error.
        if(!nameFlag) {
            // 'name'属性指定無し
            String message = "No 'name' attribute at 'property' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getPropertyInfo(Element)");
            throw serviceException;
        }

        // Built only once the name is known, because the constructor takes both the name and the
        // encryption flag.
        PropertyInfo property = new PropertyInfo(strName, bEncrypted);

        // Any of the four recognised child kinds sets this flag; a property needs at least one of
        // them.
        boolean existsNecessaryElement = false;
        // 子要素(vender、nicType、product、paramのいずれかの出現が必要)
        for (int i = 0; i < propertyElement.getChildCount(); i++) {
            if (propertyElement.getType(i) == Node.ELEMENT) {
                Element elem = propertyElement.getElement(i);
                if (elem.getName().equals("vender")) {
                    existsNecessaryElement = true;

                    // The property's name is passed down so that every param under this vender is
                    // checked against it.
                    VenderInfo vender = getVenderInfo(elem, valueOfNameAttribute);

                    property.addVender(vender);
                } else if (elem.getName().equals("nicType")) {
                    existsNecessaryElement = true;

                    NicTypeInfo nicType = getNicTypeInfo(elem, valueOfNameAttribute);
                    // 規格の元をVenderにでっち上げる
                    VenderInfo vender = new VenderInfo("default");
                    vender.addNicType(nicType);
                    property.addVender(vender);
                } else if (elem.getName().equals("product")) {
                    existsNecessaryElement = true;

                    ProductInfo product = getProductInfo(elem, valueOfNameAttribute);
                    // 規格の元をNicTypeにでっち上げる
                    NicTypeInfo nicType = new NicTypeInfo("default");
                    nicType.addProduct(product);
                    VenderInfo vender = new VenderInfo("default");
                    vender.addNicType(nicType);
                    property.addVender(vender);
                } else if (elem.getName().equals("param")) {
                    existsNecessaryElement = true;

                    ParamInfo param = getParamInfo(elem, valueOfNameAttribute);
                    // 規格の元をProductにでっち上げる
                    ProductInfo product = new ProductInfo("default");
                    product.addParam(param);
                    NicTypeInfo nicType = new NicTypeInfo("default");
                    nicType.addProduct(product);
                    VenderInfo vender = new VenderInfo("default");
                    vender.addNicType(nicType);
                    property.addVender(vender);
                } else {
                    // 未検討要素
                    logger.warn("Unexpected element: " + elem.getName());
                }
            }
        }
        // Reached when the property has no recognised child, for example when it has only text or
        // unknown elements.
        if (!existsNecessaryElement) {
            // (vender/nicType/product/param)いずれかの指定が必要
            String message = "The XML on SNMP parser has no vender/nicType/product/param" +
                    " elements in a property element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getPropertyInfo(Element)");
            throw serviceException;
        }

        if(logger.isTraceEnabled()) {
            logger.trace("[end] getPropertyInfo(Element): " + "ret=\n" + property);
        }
        return property;
    }

    /**
     * returns an VenderInfo created from 'vender' element
     *
     * @param venderElement
     *            element name as 'vender'
     * @param nameValueOfProperty 'name' attribute value of property tag
     * @return VenderInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private VenderInfo getVenderInfo(Element venderElement, String nameValueOfProperty) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getVenderInfo(Element, String): " +
                    "<venderElement>=" + venderElement +
                    ", <nameValueOfProperty>=" + nameValueOfProperty);
        }

        // VenderInfoの要素名チェック
        if (!venderElement.getName().equals("vender")) {
            // The caller only passes 'vender' elements, so this null return is not reached from
            // within this class.
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'vender').");
            // 呼び出し元で抑止済みだが念のため「vender」チェック
            logger.trace("[end] getVenderInfo(Element, String): " + "ret=" + null);
            return null;
        }

        boolean nameFlag = false;
        // Filled through setters as attributes are met. If 'priority' is absent, the value is
        // whatever a new VenderInfo holds.
        VenderInfo vender = new VenderInfo();

        for (int i = 0; i < venderElement.getAttributeCount(); i++) {
            String attributeName = venderElement.getAttributeName(i);
            String attributeValue = venderElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                nameFlag = true;
                // 'name'属性
                vender.setName(attributeValue);
            } else if (attributeName.equals("priority")) {
                // Integer.parseInt accepts an optional sign but no spaces, decimals or values
                // beyond int range. So " 3", "1.5" and "9999999999" go to the catch below, while
                // "+2" is accepted as 2.
                try {
                    // 'priority'属性
                    int intPriority = Integer.parseInt(attributeValue);
                    // Only negative values are rejected, and zero is allowed. The
                    // SNMPServiceException thrown here is not a NumberFormatException, so it
                    // passes the catch below unchanged.
                    if (intPriority <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'priority' in vender element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getVenderInfo(Element, String)");
                        throw serviceException;
                    }
                    vender.setPriority(intPriority);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'priority' in vender element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getVenderInfo(Element, String)");
                    throw serviceException;
                }
            } else {
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }

        // Checked after the attribute loop, so a bad priority is reported in preference to a
        // missing name.
        if(!nameFlag) {
            // 'name'属性
            String message = "No 'name' attribute at 'vender' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getVenderInfo(Element, String)");
            throw serviceException;
        }

        boolean existsNecessaryElement = false;
        // Only element nodes are examined. A nested 'vender' or 'property' is not accepted here
        // and is only logged as unexpected.
        for (int i = 0; i < venderElement.getChildCount(); i++) {
            if (venderElement.getType(i) == Node.ELEMENT) {
                Element elem = venderElement.getElement(i);
                // 子要素(nicType、product、paramのいずれかの出現が必要)
                if (elem.getName().equals("nicType")) {
                    existsNecessaryElement = true;
                    // The property's name keeps travelling down, so params under this nicType are
                    // checked against it.
                    NicTypeInfo nicType = getNicTypeInfo(elem, nameValueOfProperty);

                    vender.addNicType(nicType);
                } else if (elem.getName().equals("product")) {
                    existsNecessaryElement = true;

                    ProductInfo product = getProductInfo(elem, nameValueOfProperty);
                    // 規格の元をNicTypeにでっち上げる
                    NicTypeInfo nicType = new NicTypeInfo("default");
                    nicType.addProduct(product);
                    vender.addNicType(nicType);
                } else if (elem.getName().equals("param")) {
                    existsNecessaryElement = true;
                    ParamInfo param = getParamInfo(elem, nameValueOfProperty);
                    // 規格の元をProductにでっち上げる
                    ProductInfo product = new ProductInfo("default");
                    product.addParam(param);
                    NicTypeInfo nicType = new NicTypeInfo("default");
                    nicType.addProduct(product);
                    vender.addNicType(nicType);
                } else {
                    // 未検討要素
                    logger.warn("Unexpected element: " + elem.getName());
                }
            }
        }
        // A vender whose children are all unknown elements or text fails here.
        if (!existsNecessaryElement) {
            // (nicType/product/param)のいずれかの指定が必要
            String message = "The XML on SNMP parser has no nicType/product/param elements in a vender element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getVenderInfo(Element, String)");
            throw serviceException;
        }
        if(logger.isTraceEnabled()) {
            logger.trace("[end] getVenderInfo(Element, String): " + "ret=\n" + vender);
        }
        return vender;
    }

    /**
     * returns an NicTypeInfo created from 'nicType' element
     *
     * @param nicTypeElement
     *            element name as 'nicType'
     * @param nameValueOfProperty 'name' attribute value of property tag
     * @return NicTypeInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private NicTypeInfo getNicTypeInfo(Element nicTypeElement, String nameValueOfProperty) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getNicTypeInfo(Element, String):" +
                    " <nicTypeElement>=" + nicTypeElement +
                    ", <nameValueOfProperty>=" + nameValueOfProperty);
        }

        // NicTypeInfoの要素名チェック
        if (!nicTypeElement.getName().equals("nicType")) {
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'nicType').");
            // 呼び出し元で抑止済みだが念のため「nicType」チェック
            logger.trace("[end] getNicTypeInfo(Element, String): " + "ret=" + null);
            return null;
        }

        boolean nameFlag = false;
        // Built empty, with name and priority set from the attributes below.
        NicTypeInfo nicType = new NicTypeInfo();

        for (int i = 0; i < nicTypeElement.getAttributeCount(); i++) {

            String attributeName = nicTypeElement.getAttributeName(i);
            String attributeValue = nicTypeElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                // 'name'属性
                nameFlag = true;
                nicType.setName(attributeValue);
            } else if (attributeName.equals("priority")) {
                // 'priority'属性
                try {
                    // Same parsing rules as the vender priority: a signed int with no spaces,
                    // where negatives are an error and zero is allowed.
                    int intPriority = Integer.parseInt(attributeValue);
                    if (intPriority <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'priority' in nicType element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getNicTypeInfo(Element, String)");
                        throw serviceException;
                    }
                    nicType.setPriority(intPriority);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'priority' in nicType element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getNicTypeInfo(Element, String)");
                    throw serviceException;
                }
            } else {
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }

        if(!nameFlag) {
            // 'name'属性指定無し
            String message = "No 'name' attribute at 'nicType' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getNicTypeInfo(Element, String)");
            throw serviceException;
        }

        boolean existsNecessaryElement = false;

        // Only 'product' and 'param' are accepted here; a 'nicType' or 'vender' nested inside a
        // nicType is logged as unexpected and skipped.
        for (int i = 0; i < nicTypeElement.getChildCount(); i++) {
            if (nicTypeElement.getType(i) == Node.ELEMENT) {
                Element elem = nicTypeElement.getElement(i);
                // 子要素(paramまたはproduct)(どちらか「もしくは」で出現が必要)
                if (elem.getName().equals("product")) {
                    existsNecessaryElement = true;

                    ProductInfo product = getProductInfo(elem, nameValueOfProperty);

                    nicType.addProduct(product);
                } else if (elem.getName().equals("param")) {
                    existsNecessaryElement = true;

                    ParamInfo param = getParamInfo(elem, nameValueOfProperty);
                    // 規格の元をProductにでっち上げる
                    ProductInfo product = new ProductInfo("default");
                    product.addParam(param);
                    nicType.addProduct(product);
                } else {
                    // 未検討要素
                    logger.warn("Unexpected element: " + elem.getName());
                }
            }
        }

        // Either a product or a param child satisfies this check.
        if (!existsNecessaryElement) {
            // (product/param)いずれかの指定が必要
            String message = "The XML on SNMP parser has no product/param elements in a nicType element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getNicTypeInfo(Element, String)");
            throw serviceException;
        }

        if(logger.isTraceEnabled()) {
            logger.trace("[end] getNicTypeInfo(Element, String): " + "ret=\n" + nicType);
        }
        return nicType;
    }

    /**
     * returns an ProductInfo created from 'product' element
     *
     * @param productElement
     *            element name as 'product'
     * @param nameValueOfProperty 'name' attribute value of property tag
     * @return ProductInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private ProductInfo getProductInfo(Element productElement, String nameValueOfProperty) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getProductInfo(Element, String): " +
                    "<productElement>=" + productElement +
                    ", <nameValueOfProperty>=" + nameValueOfProperty);
        }

        // ProductInfoの要素名チェック
        if (!productElement.getName().equals("product")) {
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'product').");
            // 呼び出し元で抑止済みだが念のため「product」チェック
            logger.trace("[end] getProductInfo(Element, String): " + "ret=" + null);
            return null;
        }

        boolean nameFlag = false;
        // Built empty and filled from the attributes, as with vender and nicType.
        ProductInfo product = new ProductInfo();

        for (int i = 0; i < productElement.getAttributeCount(); i++) {

            String attributeName = productElement.getAttributeName(i);
            String attributeValue = productElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                // 'name'属性
                nameFlag = true;
                product.setName(attributeValue);
            } else if (attributeName.equals("priority")) {
                // 'priority'属性
                try {
                    // Same priority rules as the other levels: a non-negative int is required, and
                    // anything else throws.
                    int intPriority = Integer.parseInt(attributeValue);
                    if (intPriority <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'priority' in product element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getProductInfo(Element, String)");
                        throw serviceException;
                    }
                    product.setPriority(intPriority);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'priority' in product element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getProductInfo(Element, String)");
                    throw serviceException;
                }
            } else {
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }

        if(!nameFlag) {
            // 'name'属性指定無し
            String message = "No 'name' attribute at 'product' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getProductInfo(Element, String)");
            throw serviceException;
        }

        boolean existsParamElement = false;
        // 子要素
        for (int i = 0; i < productElement.getChildCount(); i++) {
            // A product accepts only 'param' children and never creates "default" wrappers; it is
            // the last level that wraps shortcuts.
            if (productElement.getType(i) == Node.ELEMENT) {
                Element elem = productElement.getElement(i);

                // param要素が出現
                if (elem.getName().equals("param")) {
                    existsParamElement = true;

                    ParamInfo param = getParamInfo(elem, nameValueOfProperty);

                    product.addParam(param);
                } else {
                    // 未検討要素
                    logger.warn("Unexpected element: " + elem.getName());
                }
            }
        }

        // A product with no param child, for example one with only roles written directly inside
        // it, is rejected.
        if (!existsParamElement) {
            // 'param'要素必須
            String message =
                "The XML on SNMP parser has no 'param' elements in a object element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getProductInfo(Element, String)");
            throw serviceException;
        }

        if(logger.isTraceEnabled()) {
            logger.trace("[end] getProductInfo(Element, String): " + "ret=\n" + product);
        }
        return product;
    }

    /**
     * returns an ParamInfo created from 'param' element
     * 
     * @param paramElement
     *            element name as 'param'
     * @param nameValueOfProperty 'name' attribute value of property tag
     * @return ParamInfo
     * @throws SNMPServiceException
     *             if parser meets illegal element (not element name but value
     *             represents serious fault. Ex.) no name attribute)
     */
    private ParamInfo getParamInfo(Element paramElement, String nameValueOfProperty) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getParamInfo(Element, String): " +
                    "<paramElement>=" + paramElement +
                    ", <nameValueOfProperty>=" + nameValueOfProperty);
        }

        // ParamInfoの要素名チェック
        if (!paramElement.getName().equals("param")) {
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'param').");
            // 呼び出し元で抑止済みだが念のため「param」チェック
            logger.trace("[end] getParamInfo(Element, String): " + "ret=" + null);
            return null;
        }

        // Holds the same value as strName; it is compared with the property's name once the
        // attributes have been read.
        String valueOfNameAttribute = null;

        // 要素の属性の処理
        boolean nameFlag = false;
        // 'controller' is required, while 'process' and 'option' are optional and stay null when
        // absent.
        boolean controllerFlag = false;
        String strName = null;
        boolean bEncrypted = true;
        // Priority defaults to 0 when the attribute is missing, which is also the lowest value the
        // negative check allows. bEncrypted defaults to true, and an 'encrypted' value other than
        // true or false in any case leaves that default without a log entry.
        int iPriority = 0;
        String strController = null;
        String strProcess = null;
        String strOption = null;

        for (int i = 0; i < paramElement.getAttributeCount(); i++) {

            String attributeName = paramElement.getAttributeName(i);
            String attributeValue = paramElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                // 'name'属性
                nameFlag = true;
                strName = attributeValue;
                valueOfNameAttribute = attributeValue;
            } else if (attributeName.equals("priority")) {
                // 'priority'属性
                try {
                    int intPriority = Integer.parseInt(attributeValue);
                    if (intPriority <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'priority' in param element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getParamInfo(Element, String)");
                        throw serviceException;
                    }
                    iPriority = intPriority;
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'priority' in param element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getParamInfo(Element, String)");
                    throw serviceException;
                }
            } else if (attributeName.equals("controller")) {
                // 'controller'属性
                controllerFlag = true;
                strController = attributeValue;
            } else if (attributeName.equals("process")) {
                // 'process'属性
                strProcess = attributeValue;
            } else if (attributeName.equals("encrypted")) {
                // 'encrypted'属性
                if (attributeValue.equalsIgnoreCase("true")) {
                    // valueがtrueの場合
                    bEncrypted = true;
                } else if (attributeValue.equalsIgnoreCase("false")) {
                    // valueがfalseの場合
                    bEncrypted = false;
                }
            } else if (attributeName.equals("option")) {
                // 'option'属性
                strOption = attributeValue;
            } else {
                // Any attribute not handled above, including a misspelled one, is only logged, and
                // the param is still built.
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }

        // 'name'属性指定無し
        if(!nameFlag) {
            // Checked first among the required items, so a param missing both name and controller
            // reports the name.
            String message = "No 'name' attribute at 'param' element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getParamInfo(Element, String)");
            throw serviceException;
        }

        //「個々のparamの'name'属性」と「propertyの'name'属性」が一致すべき
        if(!valueOfNameAttribute.equals(nameValueOfProperty)) {
            // The name is non-null here because the previous check passed. The comparison is
            // case-sensitive, so property "Speed" with param "speed" fails. This check runs before
            // the controller check, so a mismatched name is reported first.
            String message = "'name' value is different between property element and param element.";
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getParamInfo(Element, String)");
            throw serviceException;
        }

        // controller属性指定無し
        if(!controllerFlag) {
            // 'controller'属性指定無し
            String message = "No 'controller' attribute at 'param' element.";
            // For example, <param name="p"/> under property "p" passes the name checks but fails
            // here.
            logger.error(message);
            SNMPServiceException serviceException = new SNMPServiceException(
                    RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
            logger.trace("[end] getParamInfo(Element, String)");
            throw serviceException;
        }

        // Created only after all three checks pass, so a rejected param never yields a ParamInfo.
        ParamInfo param = new ParamInfo(strName, bEncrypted);
        param.setPriority(iPriority);
        param.setController(strController);
        param.setProcess(strProcess);
        param.setOption(strOption);

        // 子要素(roleのみ)
        for (int i = 0; i < paramElement.getChildCount(); i++) {
            if (paramElement.getType(i) == Node.ELEMENT) {
                Element elem = paramElement.getElement(i);
                // Roles are optional: a param with no role children is accepted, since no flag is
                // checked after this loop.
                if (elem.getName().equals("role")) {
                    RoleInfo role = getRoleInfo(elem);

                    param.addRole(role);
                } else {
                    // 未検討要素
                    logger.warn("Unexpected element: " + elem.getName());
                }
            }
        }
        if(logger.isTraceEnabled()) {
            logger.trace("[end] getParamInfo(Element, String): " + "ret=\n" + param);
        }
        return param;
    }

    /**
     * returns an RoleInfo created from 'role' element
     *
     * @param roleElement
     *            element name as 'role'
     * @return RoleInfo
     * @throws SNMPServiceException
     *             if parser meets an illegal attribute value
     *             (Ex.) negative or non-numeric index/priority/flag)
     */
    private RoleInfo getRoleInfo(Element roleElement) throws
            SNMPServiceException {
        if(logger.isTraceEnabled()) {
            logger.trace("[start] getRoleInfo(Element): " +
                    "<roleElement>=" + roleElement);
        }

        // RoleInfoの要素名チェック
        if (!roleElement.getName().equals("role")) {
            logger.warn("Will not come here " +
                    "(The element name of the argument isn't 'role').");
            // 呼び出し元で抑止済みだが念のため「role」チェック
            logger.trace("[end] getRoleInfo(Element): " + "ret=" + null);
            return null;
        }

        boolean nameFlag = false;
        // Built empty; each recognised attribute sets one field, and the checks below only reject
        // bad values, not missing ones.
        RoleInfo role = new RoleInfo();

        for (int i = 0; i < roleElement.getAttributeCount(); i++) {

            String attributeName = roleElement.getAttributeName(i);
            String attributeValue = roleElement.getAttributeValue(i);
            if (attributeName.equals("name")) {
                // 'name'属性
                nameFlag = true;
                role.setName(attributeValue);
            } else if (attributeName.equals("value")) {
                // 'value'属性
                // ドット付き数値文字列以外
                if (!isValidRoleValue(attributeValue)) {
                    String message =
                        "The 'value' of role element is not dotted string which element is a number.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getRoleInfo(Element)");
                    throw serviceException;
                }
                role.setValue(attributeValue);
            } else if (attributeName.equals("index")) {
                // 'index'属性
                try {
                    int intIndex = Integer.parseInt(attributeValue);
                    // A negative index is rejected and zero is allowed; a non-numeric index goes
                    // to the catch below.
                    if (intIndex <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'index' in role element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getRoleInfo(Element)");
                        throw serviceException;
                    }
                    role.setIndex(intIndex);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'index' in role element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getRoleInfo(Element)");
                    throw serviceException;
                }
            } else if (attributeName.equals("priority")) {
                // 'priority'属性
                try {
                    int intPriority = Integer.parseInt(attributeValue);
                    if (intPriority <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'priority' in role element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getRoleInfo(Element)");
                        throw serviceException;
                    }
                    role.setPriority(intPriority);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'priority' in role element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getRoleInfo(Element)");
                    throw serviceException;
                }
            } else if (attributeName.equals("table")) {
                // 'table'属性
                if (attributeValue.equalsIgnoreCase("true")) {
                    role.setTable(true);
                } else if (attributeValue.equalsIgnoreCase("false")) {
                    role.setTable(false);
                } else {
                    // For 'table', any value other than true or false, ignoring case, aborts the
                    // parse (for example "yes"). For 'encrypted', such values are silently skipped
                    // instead.
                    String message =
                        "The value of 'table' attribute is neither 'true' nor 'false'.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getRoleInfo(Element)");
                    throw serviceException;
                }
            } else if (attributeName.equals("flag")) {
                // 'flag'属性
                try {
                    int intFlag = Integer.parseInt(attributeValue);
                    // A negative flag is rejected; zero and positive ints are stored as they are.
                    if (intFlag <= -1) {
                        // 負の値は不正とみなす
                        String message =
                            "Negative value at 'flag' in role element.";
                        logger.error(message);
                        SNMPServiceException serviceException = new SNMPServiceException(
                                RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                        logger.trace("[end] getRoleInfo(Element)");
                        throw serviceException;
                    }
                    role.setFlag(intFlag);
                } catch (NumberFormatException nfe) {
                    // valueがnumberでない場合は不正
                    String message =
                        "Not a number at 'flag' in role element.";
                    logger.error(message);
                    SNMPServiceException serviceException = new SNMPServiceException(
                            RNCCommonErrorCode.WRONG_XML_DESCRIPTION,message);
                    logger.trace("[end] getRoleInfo(Element)");
                    throw serviceException;
                }
            } else if (attributeName.equals("encrypted")) {
                // 'encrypted'属性
                if (attributeValue.equalsIgnoreCase("true")) {
                    // valueがtrueの場合
                    role.setEncrypted(true);
                } else if (attributeValue.equalsIgnoreCase("false")) {
                    // valueがfalseの場合
                    role.setEncrypted(false);
                }
            } else if (attributeName.equals("option")) {
                // 'option'属性
                role.setOption(attributeValue);
            } else {
                // Unknown attributes only produce a warning and do not stop the role from being
                // returned.
                logger.warn("Unexpected attribute: " + attributeName);
                // 未検討属性
            }
        }

        // 'name'属性指定無し
        if(!nameFlag) {
            // ErrorとしてLog出力するのみ
            logger.error("No 'name' element at 'role' element.");
        }

        // 子要素無し
        if (roleElement.getChildCount() != 0){
            // warnとしてLog出力するのみ
            logger.warn("Found an unexpected element.");
        }

        // A role gets here even without 'name', and even with child nodes; both cases only produce
        // log entries. getChildCount counts text nodes too, so whitespace between <role> and
        // </role> also triggers the warning.
        if(logger.isTraceEnabled()) {
            logger.trace("[end] getRoleInfo(Element): " + "ret=\n" + role);
        }
        return role;
    }

    /**
     * returns whether the given string is valid or not.
     * (Valid means the string is composed by only dot-separated number string.)
     *
     * @param str target string
     * @return boolean
     */
    private static final boolean isValidRoleValue(String str){
        if(logger.isTraceEnabled()) {
            logger.trace("[start] isValidRoleValue(String): <str>=" + str);
        }
        // A null value is reported as invalid rather than throwing, so the caller turns it into
        // the usual role-value error.
        if(str == null) {
            // 引数がnullならFalseを返す
            String message = "The given string is null.";
            logger.debug(message);
            if(logger.isTraceEnabled()) {
                logger.trace("[end] isValidRoleValue(String): ret=false");
            }
            return false;
        }
        // Starts as valid and is cleared by the first failing test; the loop breaks as soon as one
        // token fails.
        boolean isValid = true;
        // These shapes are rejected up front because StringTokenizer skips empty tokens. Without
        // this test, "1..2", ".1" or "1." would tokenize to valid numbers and pass.
        if(str.equals("") || str.startsWith(".") || str.endsWith(".") ||
                (str.indexOf("..") != -1)) {
            // どれかに当てはまったらFalse
            isValid = false;
        } else {
            // ドットで区切られた文字列の分割ループ
            StringTokenizer strTokenizer = new StringTokenizer(str, ".");
            // The earlier test guarantees at least one token, and no token is ever empty.
            while (strTokenizer.hasMoreTokens()) {
                String token = strTokenizer.nextToken();
                try {
                    int intValue = Integer.parseInt(token);
                    // 整数に変換できても、負の値が含まれていたら不正
                    if(intValue < 0){
                        isValid = false;
                        // Stops at the first negative token; the remaining tokens are not
                        // examined.
                        break;
                    }
                } catch (NumberFormatException nfe) {
                    isValid = false;
                    break;
                }
            }
        }

        if(logger.isTraceEnabled()) {
                logger.trace("[end] isValidRoleValue(String): " + "ret=" + isValid);
        }
        return isValid;
    }
}
