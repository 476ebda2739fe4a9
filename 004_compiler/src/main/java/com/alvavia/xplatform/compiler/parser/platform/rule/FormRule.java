package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.ServiceResource;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.metadata.ElementType;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * Widget rule for the form root. It also attaches the default theme resource, the file location,
 * and the list of sub-form paths.
 */
class FormRule extends WidgetRule {
    
    private Log					log				= LogFactory.getLog(FormRule.class);

    private FormFile			file			= null;							// 폼 파일

    /**
     * @param className		: Form 클래스명
     * @param elementType	: Form 엘리먼트 타입
     * @param file			: 폼 파일
     */
    public FormRule(String className, ElementType elementType, FormFile file) {
        super(className, elementType);
        this.file = file;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {

        // 위젯 처리 사용하기
        super.begin(namespace, name, attributes);

        // super.begin runs first, so the Form is already on top of the stack when it is peeked
        // here.
        Form form = (Form) digester.peek();
        
        // 동적 테마 처리
        ServiceResource theme = new ServiceResource("_theme_");
        // Every form gets a file service named "_theme_" that points to "./_theme_/".
        theme.setServiceType("file");
        theme.setUrl("./_theme_/");
        form.addServiceResource(theme);

        String filename = file.getFilename();
        String path = file.getPath();
        String parentPath = file.getParentPath();
        
        if(log.isTraceEnabled()) {
            log.trace("FormRule.begin(): filename=" + filename + ", path=" + path + ", parentPath=" + parentPath);
        }

        // 폼의 이름과 경로는 최상위 디렉토리로부터의 상대 경로를 유지함
        form.setFilename(filename);  // 폼의 이름(확장자 포함)
        form.setPath(path);          // 최상위 디렉토리로부터의 상대적인 물리적 경로(위치)
        form.setParentPath(parentPath); // 최상위 디렉토리로부터의 상대적인 논리적 경로(엘리먼트 색인용)
        
        // Backslashes become forward slashes and a leading "./" is removed, so ".\\a\\b.xfdl" is
        // stored as "a/b.xfdl".
        String subPath = path.replace('\\', '/');
        if(subPath.startsWith("./")) subPath = subPath.substring(2);
        
        // The subForm list is created on first use and appended to after that, so one entry is
        // added for each begin call.
        List<String> list = (List<String>)form.getProperty("subForm");
        if(list == null){
            list = new ArrayList<String>();
            list.add(subPath);
            form.putProperty("subForm", list); 
        }else{
            list.add(subPath);
        }
    }
}
