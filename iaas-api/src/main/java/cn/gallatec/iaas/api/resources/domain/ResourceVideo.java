/*
 * Entity that takes all of ResourceFile's columns and adds nothing, stored in its own table apart
 * from audio files.
 */
package cn.gallatec.iaas.api.resources.domain;

import javax.persistence.Entity;

/**
 * 资源的视频文件
 */
@Entity
public class ResourceVideo extends ResourceFile {

    private static final long serialVersionUID = 1L;
}
