package com.alvavia.xplatform.service.command;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 이미지에 필터를 적용하여 결과를 반환하는 서비스 클래스.
 * <p/>
 * 이 서비스 클래스에서 지정하는 <code>파라메터</code>는 다음과 같다.
 * <ul>
 * <li><code>path</code>: 원본 이미지 파일의 경로. 절대 URL, 절대 URI, URI, 상대 경로를 지정할 수 있다. 필수 파라메터이다.</li>
 * <li><code>width</code>: 결과 이미지의 폭. 픽셀 단위로 지정할 수 있다. 필수 파라메터이다.</li>
 * <li><code>height</code>: 결과 이미지의 높이. 픽셀 단위로 지정할 수 있다. 필수 파라메터이다.</li>
 * <li><code>edgeX</code>: 가로 테두리의 폭. 픽셀 단위로 지정할 수 있다. 기본 값은 0이다.</li>
 * <li><code>edgeY</code>: 세로 테두리의 폭. 픽셀 단위로 지정할 수 있다. 기본 값은 0이다.</li>
 * <li><code>contextUrl</code>: 컨텍스트 URL. 웹 서버 URL과 컨텍스트 URI를 합친 값. 웹 서버 내부에 있는 파일의 URL을 변환하는데 사용된다.</li>
 * <li><code>contextUri</code>: 컨텍스트 URI. 웹 서버 내부에 있는 파일의 URI를 변환하는데 사용된다.</li>
 * <li><code>contextPath</code>: 컨텍스트 파일 경로. 웹 서버 내부에 있는 파일의 경로를 변환하는데 사용된다. 루트 기준 디렉토리를 나타낸다.</li>
 * <li><code>referer</code>: 요청을 보낸 페이지의 URL. referer 헤더의 값이다. 이 필드를 이용해서 파일 변환을 시도하지만 사용하고 싶지 않다면 null로 지정한다.</li>
 * </ul>
 * </p>
 *
 * <p>
 * 이 서비스 클래스는 다음과 같은 <code>반환값</code>을 갖는다.
 * <ul>
 * <li><code>useFile</code>: 파일 사용 여부. 오프라인 캐시 파일을 사용하지 않았다면 false를 반환한다. 필수 반환 값이다.</li>
 * <li><code>uri</code>: 결과 이미지 파일의 URI. 파일 이름을 포함한 URI이다. useFile 값이 <i>true</i> 인 경우에만 반환된다.</li>
 * <li><code>content</code>: 결과 이미지 파일의 내용.
 * useFile 값이 <i>false</i> 인 경우에만 반환된다. 바이트 배열의 형태로 반환된다. contentType 값은 <i>image/png</i> 이다.
 * </ul>
 * </p>
 *
 * <p>
 * <b>NOTE</b><br>
 * <ul>
 * <li>같은 파일을 변환하려는 요청이 여러번 반복될 수 있기 때문에 한번 변환한 파일은 캐시로 유지하고 필요할 때 사용한다.</li>
 * <li>캐시 디렉토리를 생성자에서 지정할 수 있다.</li>
 * <li>이 서비스 클래스는 자동으로 파일 생성과 관련된 동시성 문제를 해결하지 않는다.</li>
 * <li>다만 같은 파일이 변환된 캐시 파일이 서버에 존재하는 경우 하나의 요청이 먼저 파일을 생성하기 때문에 처리 속도의 개선을 기대할 수 있다.</li>
 * </ul>
 * </p>
 */
public class ImageFilterCommand {

    /**
     * 로그 유틸리티.
     */
    private Log log = LogFactory.getLog(ImageFilterCommand.class);

    /**
     * 이미지 타입을 변경할지 여부.
     */
    private static final boolean CHANGE_IMAGE_TYPE = true;

    /**
     * 이미지 확장자. 캐시 파일로 사용되는 이미지 파일의 확장자.
     */
    private static final String IMAGE_EXTENSION = "png";

    /**
     * 변환하려는 이미지의 캐시 디렉토리.
     * <p>
     * 이 디렉토리가 아래에 이미지의 변환 후 캐시 파일이 저장된다. 치환 후의 이미지는 PNG로 저장된다.
     * </p>
     */
    private String cacheDir;

    /**
     * 변환된 이미지가 이미 있는 경우 사용할 것인지 여부.
     * <p>
     * true인 경우 변환된 이미지가 이미 존재하는 경우에 변환하지 않고 그대로 사용한다. false인 경우 항상 변환된다.
     * </p>
     */
    private boolean useCache;

    /**
     * 서비스 클래스를 생성한다.
     *
     * @param cacheDir 변환된 이미지가 저장될 캐시 디렉토리
     */
    public ImageFilterCommand(String cacheDir) {
        this(cacheDir, true);
    }

    /**
     * 서비스 클래스를 생성한다.
     *
     * @param cacheDir 변환된 이미지가 저장될 캐시 디렉토리
     * @param useCache 변환된 캐시 파일이 존재할 때 사용할 것인지 여부
     */
    public ImageFilterCommand(String cacheDir, boolean useCache) {
        this.cacheDir = cacheDir;
        this.useCache = useCache;
    }

    /**
     * 이미지에 필터를 적용하여 결과 이미지를 반환한다.
     *
     * @param properties 요청 파라메터
     * @throws IOException 입출력 오류가 발생한 경우
     */
    public void filter(Map properties) throws IOException {
        BufferedImage bi = filterImage(properties);

        String cachePath = getCachePath(properties);

        if (log.isDebugEnabled()) {
            log.debug("filter(): cachePath=" + cachePath);
        }

        boolean success = saveCacheFile(cacheDir, cachePath, bi);

        if (log.isDebugEnabled()) {
            log.debug("filter(): success=" + success);
        }

        if (success) {
            properties.put("useFile", "true");
            properties.put("uri", cachePath);

            if (log.isDebugEnabled()) {
                log.debug("filter(): useFile=true, uri=" + cachePath);
            }
        }
        else {
            byte[] bytes = getImageBytes(bi, cachePath);

            properties.put("useFile", "false");
            properties.put("content", bytes);

            if (log.isDebugEnabled()) {
                log.debug("filter(): useFile=false, content=" + bytes + ", content.length=" + (bytes == null ? -1 : bytes.length));
            }
        }
    }

    private boolean saveCacheFile(String dir, String cachePath, BufferedImage dest) throws IOException {
        File cacheFile = new File(dir, cachePath);

        if (!isInside(dir, cacheFile)) {
            if (log.isErrorEnabled()) {
                log.error("Cache file is outside of cache dir: " + cacheFile);
            }

            return false;
        }

        boolean cacheExists = cacheFile.exists();

        if (log.isTraceEnabled()) {
            log.trace("saveCacheFile(): cacheExists=" + cacheExists);
        }

        if (useCache && cacheExists) {
            return true;
        }

        return saveImage(dir, cachePath, dest);
    }

    private BufferedImage filterImage(Map properties) throws IOException {
        checkParameters(properties);

        BufferedImage bi = loadImage(properties);

        if (bi == null) {
            throw new IOException("Could not load image: " + properties.get("path"));
        }

        BufferedImage src;
        if (CHANGE_IMAGE_TYPE) {
            src = changeImageType(bi, BufferedImage.TYPE_INT_ARGB);
        }
        else {
            src = bi;
        }

        BufferedImage dest = filterImage(src, properties);

        if (log.isTraceEnabled()) {
            log.trace("filterImage(): source=" + src);
            log.trace("filterImage(): destination=" + dest);
        }

        return dest;
    }

    private BufferedImage loadImage(Map properties) throws IOException {
        String path = (String)properties.get("path");

        if (log.isDebugEnabled()) {
            log.debug("loadImage: path=" + path);
        }

        boolean isUrl = isUrl(path);

        if (log.isDebugEnabled()) {
            log.debug("loadImage: isUrl=" + isUrl);
        }

        if (isUrl) {
            return loadImageFromUrl(path, properties);
        }

        boolean isAbsolutePath = isAbsolutePath(path);

        if (log.isDebugEnabled()) {
            log.debug("loadImage: isAbsolutePath=" + isAbsolutePath);
        }

        if (isAbsolutePath) {
            return loadImageFromUri(path, properties);
        }

        return loadImageFromPath(path, properties);
    }

    private BufferedImage loadImageFromUrl(String path, Map properties) throws IOException {
        boolean isSameContextUrl = isSameContextUrl(path, properties);

        if (log.isDebugEnabled()) {
            log.debug("loadImageFromUrl: isSameContextUrl=" + isSameContextUrl);
        }

        if (isSameContextUrl) {
            // file로 시도
            String filename = getFilenameFromUrl(path, properties);
            File file = new File(filename);
            boolean exists = isInContextPath(file, properties) && file.exists();

            if (log.isDebugEnabled()) {
                log.debug("loadImageFromUrl: file=" + file + ", exists=" + exists);
            }

            if (exists) {
                return ImageIO.read(file);
            }

            return null;
        }

        URL url = new URL(path);

        if (log.isDebugEnabled()) {
            log.debug("loadImageFromUrl: url=" + url);
        }

        return readImageOutside(url);
    }

    private BufferedImage loadImageFromUri(String path, Map properties) throws IOException {
        boolean isSameContextUri = isSameContextUri(path, properties);

        if (log.isDebugEnabled()) {
            log.debug("loadImageFromUri: isSameContextUri=" + isSameContextUri);
        }

        if (isSameContextUri) {
            // file로 시도
            String filename = getFilenameFromUri(path, properties);
            File file = new File(filename);
            boolean exists = isInContextPath(file, properties) && file.exists();

            if (log.isDebugEnabled()) {
                log.debug("loadImageFromUri: file=" + file + ", exists=" + exists);
            }

            if (exists) {
                return ImageIO.read(file);
            }

            return null;
        }

        String spec = getUrlFromUri(path, properties);
        URL url = new URL(spec);

        if (log.isDebugEnabled()) {
            log.debug("loadImageFromUrl: url=" + url);
        }

        return ImageIO.read(url);
    }

    private BufferedImage loadImageFromPath(String path, Map properties) throws IOException {
        BufferedImage result = loadImageByReferer(path, properties);

        if (result == null) {
            result = loadImageByContext(path, properties);
        }

        return result;
    }

    private BufferedImage loadImageByReferer(String path, Map properties) throws IOException {
        // referer로 시도
        String referer = (String)properties.get("referer");

        if (referer == null) {
            return null;
        }

        // a/b.gif 라고 지정되는 경우 우선 referer의 URL 기준으로 처리함
        int index = referer.lastIndexOf('/');
        if (index == -1) {
            return null;
        }

        String spec = referer.substring(0, index) + '/' + path;

        String contextUrl = (String)properties.get("contextUrl");
        boolean isSameContextUrl = contextUrl != null && spec.startsWith(contextUrl);

        if (log.isTraceEnabled()) {
            log.trace("loadImageByReferer(): spec=" + spec + ", contextUrl=" + contextUrl + ", isSameContextUrl=" + isSameContextUrl);
        }

        if (isSameContextUrl) {
            // 파일로 시도
            String filename = getFilenameFromUrl(spec, properties);
            File file = new File(filename);
            boolean exists = isInContextPath(file, properties) && file.exists();

            if (log.isDebugEnabled()) {
                log.debug("loadImageByReferer: file=" + file + ", exists=" + exists);
            }

            if (exists) {
                return ImageIO.read(file);
            }

            return null;
        }
        else {
            URL url = new URL(spec);

            if (log.isDebugEnabled()) {
                log.debug("loadImageByReferer: url=" + url);
            }

            return readImageOutside(url);
        }
    }

    private BufferedImage readImageOutside(URL url) throws IOException {
        // 요청이 지정한 호스트가 내부 주소이면 가져오지 않는다.
        // 리다이렉트로 내부 주소에 가지 않도록 리다이렉트는 따라가지 않는다.
        InetAddress[] addresses = InetAddress.getAllByName(url.getHost());
        for (int i = 0; i < addresses.length; i++) {
            InetAddress address = addresses[i];
            if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
              || address.isSiteLocalAddress() || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
                return null;
            }
        }

        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection)connection).setInstanceFollowRedirects(false);
        }

        InputStream in = connection.getInputStream();
        try {
            return ImageIO.read(in);
        }
        finally {
            in.close();
        }
    }

    private BufferedImage loadImageByContext(String path, Map properties) throws IOException {
        String filename = getFilenameByContext(path, properties);

        File file = new File(filename);
        boolean exists = isInContextPath(file, properties) && file.exists();

        if (log.isDebugEnabled()) {
            log.debug("loadImageByContext: file=" + file + ", exists=" + exists);
        }

        if (exists) {
            return ImageIO.read(file);
        }

        return null;
    }

    private BufferedImage changeImageType(BufferedImage bi, int type) {
        if (bi.getType() == type) {
            return bi;
        }

        int w = bi.getWidth(null);
        int h = bi.getHeight(null);
        BufferedImage dest = new BufferedImage(w, h, type);
        Graphics g = dest.getGraphics();

        g.drawImage(bi, 0, 0, null);

        return dest;
    }

    private boolean saveImage(String dir, String filename, BufferedImage image) throws IOException {
        File file = new File(dir, filename);

        if (log.isDebugEnabled()) {
            log.debug("saveImage(): file=" + file);
        }

        File parent = file.getParentFile();

        if (!parent.exists() && !parent.mkdirs()) {
            if (log.isErrorEnabled()) {
                log.error("Could not create dir: " + parent);
            }

            return false;
        }

        String extension = getFileExtension(filename);

        if (log.isTraceEnabled()) {
            log.trace("saveImage(): extension=" + extension);
        }

        ImageIO.write(image, extension, file);

        return true;
    }

    private BufferedImage filterImage(BufferedImage src, Map properties) {
        int width = getInt(properties, "width");
        int height = getInt(properties, "height");
        int edgeX = getInt(properties, "edgeX");
        int edgeY = getInt(properties, "edgeY");
        int mode = getMode(properties, "mode");

        ImageEdgeOp edge = new ImageEdgeOp(edgeX, edgeY, width, height, mode);

        return edge.filter(src, null);
    }

    boolean isUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    boolean isAbsolutePath(String path) {
        return path.charAt(0) == '/';
    }

    boolean isSameContextUrl(String path, Map properties) {
        String contextUrl = (String)properties.get("contextUrl");

        if (contextUrl == null) {
            return false;
        }

        return path.startsWith(contextUrl + '/');
    }

    boolean isSameContextUri(String path, Map properties) {
        String contextUri = (String)properties.get("contextUri");

        if (contextUri == null) {
            return false;
        }

        return path.startsWith(contextUri + '/');
    }

    private byte[] getImageBytes(BufferedImage image, String filename) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String extension = getFileExtension(filename);

        if (log.isTraceEnabled()) {
            log.trace("getImageBytes(): extension=" + extension);
        }

        ImageIO.write(image, extension, baos);

        baos.close();

        return baos.toByteArray();
    }

    private String getFilenameFromUrl(String url, Map properties) {
        String contextUrl = (String)properties.get("contextUrl");
        String contextPath = (String)properties.get("contextPath");

        if (contextPath == null) {
            contextPath = ".";
        }

        int len = contextUrl.length();
        String path = contextPath + url.substring(len);

        String filename;
        if (File.separatorChar == '/') {
            filename = path.replace('\\', File.separatorChar);
        }
        else {
            filename = path.replace('/', File.separatorChar);
        }

        return filename;
    }

    private String getFilenameFromUri(String uri, Map properties) {
        String contextUri = (String)properties.get("contextUri");
        String contextPath = (String)properties.get("contextPath");

        // 애플리케이션 루트 기준
        if (contextPath == null) {
            contextPath = ".";
        }

        int len = contextUri.length();
        String path = contextPath + uri.substring(len);

        String filename;
        if (File.separatorChar == '/') {
            filename = path.replace('\\', File.separatorChar);
        }
        else {
            filename = path.replace('/', File.separatorChar);
        }

        return filename;
    }

    private String getFilenameByContext(String uri, Map properties) {
        String contextPath = (String)properties.get("contextPath");

        // 애플리케이션 루트 기준
        if (contextPath == null) {
            contextPath = ".";
        }

        String path = contextPath + File.separatorChar + uri;

        String filename;
        if (File.separatorChar == '/') {
            filename = path.replace('\\', File.separatorChar);
        }
        else {
            filename = path.replace('/', File.separatorChar);
        }

        return filename;
    }

    private String getUrlFromUri(String path, Map properties) {
        String contextUrl = (String)properties.get("contextUrl");

        int protocolIndex = contextUrl.indexOf("://");
        int index = contextUrl.indexOf('/', protocolIndex + 3);

        String url;
        if (index == -1) {
            url = contextUrl + path;
        }
        else {
            url = contextUrl.substring(0, index) + path;
        }

        if (log.isTraceEnabled()) {
            log.trace("getUrlFromUri(): contextUrl=" + contextUrl + ", protocolIndex=" + protocolIndex + ", index=" + index + ", url=" + url);
        }

        return url;
    }

    private String getCachePath(Map properties) {
        String cacheDir = getCacheDir(properties);
        String cacheFilename = getCacheFilename(properties);

        return cacheDir == null ? cacheFilename : cacheDir + '/' + cacheFilename;
    }

    private String getCacheDir(Map properties) {
        String path = (String)properties.get("path");

        int protocolIndex = path.indexOf("://");
        String filename = (protocolIndex == -1) ? path : path.substring(protocolIndex + 3);

        int pathIndex = filename.lastIndexOf('/');
        if (pathIndex == -1) {
            return null;
        }

        String dir = filename.substring(0, pathIndex);
        dir = dir.replace('.', '_');
        dir = dir.replace(':', '_'); // path가 URL인 경우 host명을 dir명으로 사용하기 위해
        return dir;
    }

    private String getCacheFilename(Map properties) {
        String filename = getFilename(properties);
        String key = createKey(properties);

        String digestedKey = DigestUtils.md5Hex(key);

        int index = filename.lastIndexOf('.');

        if (index == -1) {
            return filename + digestedKey + '.' + IMAGE_EXTENSION;
        }

        String extension = getFileExtension(filename);

        if (IMAGE_EXTENSION.equalsIgnoreCase(extension)) {
            return filename.substring(0, index) + '_' + digestedKey + filename.substring(index);
        }

        return filename.replace('.', '_') + '_' + digestedKey + '.' + IMAGE_EXTENSION;
    }

    private String createKey(Map properties) {
        StringBuffer sb = new StringBuffer();
        sb.append("path=").append(properties.get("path"));
        sb.append(" ").append("width=").append(properties.get("width"));
        sb.append(" ").append("height=").append(properties.get("height"));
        sb.append(" ").append("repeat=").append(properties.get("repeat"));
        sb.append(" ").append("edgeX=").append(properties.get("edgeX"));
        sb.append(" ").append("edgeY=").append(properties.get("edgeY"));
        sb.append(" ").append("mode=").append(properties.get("mode"));

        return sb.toString();
    }

    private String getFilename(Map properties) {
        String path = (String)properties.get("path");
        int index = path.lastIndexOf('/');
        return index == -1 ? path : path.substring(index + 1);
    }

    private String getFileExtension(String filename) {
        int index = filename.lastIndexOf('.');
        return index == -1 ? null : filename.substring(index + 1);
    }

    private void checkParameters(Map properties) {
        String path = (String)properties.get("path");

        if (isEmpty(path)) {
            throw new IllegalArgumentException("No path specified");
        }

        int width = getInt(properties, "width");
        if (width <= 0) {
            throw new IllegalArgumentException("Invalid width: " + width);
        }

        int height = getInt(properties, "height");
        if (height <= 0) {
            throw new IllegalArgumentException("Invalid height: " + height);
        }

        int edgeX = getInt(properties, "edgeX");
        if (edgeX < 0) {
            throw new IllegalArgumentException("Invalid edgeX: " + edgeX);
        }

        int edgeY = getInt(properties, "edgeY");
        if (edgeY < 0) {
            throw new IllegalArgumentException("Invalid edgeY: " + edgeY);
        }
    }

    private int getMode(Map map, String key) {
        String s = (String)map.get(key);

        if ("quad".equals(s)) {
            return ImageEdgeOp.MODE_QUAD;
        }

        return ImageEdgeOp.MODE_SINGLE;
    }

    private int getInt(Map properties, String key) {
        String s = (String)properties.get(key);
        if (s == null) {
            return 0;
        }

        try {
            // 숫자에 'px'를 붙인 형태로 넘어온다면 'px'를 제거
            if (s.endsWith("px")) {
                s = s.substring(0, s.length() - 2);
            }

            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) { }

        return 0;
    }

    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    private boolean isInContextPath(File file, Map properties) throws IOException {
        return isInside((String)properties.get("contextPath"), file);
    }

    private boolean isInside(String dir, File file) throws IOException {
        String base = new File(dir == null ? "." : dir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }

        return file.getCanonicalPath().startsWith(base);
    }

    public static void main(String[] args) throws IOException {
        String dir = ".";
        ImageFilterCommand command = new ImageFilterCommand(dir, false);

        Map properties = new HashMap();

        properties.put("path", "http://java.sun.com/js/op/en-US/black_popns_en-US.gif");
        properties.put("width", "200");
        properties.put("height", "200");
        properties.put("repeat", "");
        properties.put("edgeX", "10px");
        properties.put("edgeY", "10px");
        properties.put("contextUrl", "http://localhost:8080/xplatform-ajax");
        properties.put("contextUri", "/xplatform-ajax");
        properties.put("contextPath", "C:\\tomcat\\webapps\\xplatform-ajax");
        properties.put("referer", "http://localhost:8080/xplatform-ajax/simple/Base/Simple.jsp");

        command.filter(properties);

        String uri = (String)properties.get("uri");

        System.out.println(uri);
    }
}
