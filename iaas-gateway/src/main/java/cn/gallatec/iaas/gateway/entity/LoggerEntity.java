/*
 * Persistent record of one request passing through the gateway, mapped by JPA to a table whose
 * columns follow the fields. It holds no logic, only getters and setters, and each instance
 * becomes a row when saved through the persistence layer.
 */
package cn.gallatec.iaas.gateway.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 网关请求日志
 */
@Entity
public class LoggerEntity {

    /**
     * With IDENTITY generation the database assigns the id on insert, so a new entity has a null
     * id until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String clientIp;
    private String method;
    private String type;
    private String uri;
    private String sessionId;
    /**
     * Mapped as a text column so long parameter strings are not held to the provider's default
     * string column length.
     */
    @Column(columnDefinition = "text")
    private String paramData;
    /**
     * time, returnTime and timeConsuming are plain numbers with no unit stated here; their meaning
     * comes from the code that fills them.
     */
    private Long time;
    private Long returnTime;
    private Integer timeConsuming;
    /**
     * The status is stored as a string column, not as an integer.
     */
    private String httpStatusCode;
    /**
     * longtext holds larger values than text, which suits response bodies; the column type is raw
     * SQL, so the target database must support it.
     */
    @Column(columnDefinition = "longtext")
    private String returnData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getParamData() {
        return paramData;
    }

    public void setParamData(String paramData) {
        this.paramData = paramData;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(Long returnTime) {
        this.returnTime = returnTime;
    }

    public Integer getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(Integer timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
