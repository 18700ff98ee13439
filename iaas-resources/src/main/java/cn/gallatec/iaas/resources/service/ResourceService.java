/*
 * Reads and writes media resources together with their child video and audio records and the
 * detail rows that link each child to its parent resource. Reads load the parent, attach its
 * normal-status videos or audios in batched queries, and prefix each child path with a configured
 * base URL chosen by the child's bucket. Writes persist the parent first so its id can be stamped
 * on children and detail rows, and run in a transaction. The three page and lookup queries are
 * annotated to run against the data source named slave, while writes use the default one.
 */
package cn.gallatec.iaas.resources.service;

import cn.gallatec.iaas.api.resources.domain.Resource;
import cn.gallatec.iaas.api.resources.domain.ResourceAudio;
import cn.gallatec.iaas.api.resources.domain.ResourceDetail;
import cn.gallatec.iaas.api.resources.domain.ResourceVideo;
import cn.gallatec.iaas.api.resources.vo.ResourceAudioVo;
import cn.gallatec.iaas.api.resources.vo.ResourceVideoVo;
import cn.gallatec.iaas.api.resources.vo.ResourceVo;
import cn.gallatec.iaas.core.AfwConstant;
import cn.gallatec.iaas.core.data.dynamic.UseDataSource;
import cn.gallatec.iaas.core.data.helper.SortHelper;
import cn.gallatec.iaas.core.entity.api.ApiResult;
import cn.gallatec.iaas.core.entity.page.OnePage;
import cn.gallatec.iaas.core.enums.BaseOrderEnum;
import cn.gallatec.iaas.core.enums.BaseStatusEnum;
import cn.gallatec.iaas.resources.repository.ResourceAudiosRepository;
import cn.gallatec.iaas.resources.repository.ResourceDetailRepository;
import cn.gallatec.iaas.resources.repository.ResourceRepository;
import cn.gallatec.iaas.resources.repository.ResourceVideosRepository;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class ResourceService {

    private final static Logger log = LoggerFactory.getLogger(ResourceService.class);
    @Autowired
    private ResourceRepository resourceRepository;
    @Autowired
    private ResourceDetailRepository resourceDetailRepository;
    @Autowired
    ResourceAudiosRepository resourceAudiosRepository;
    @Autowired
    ResourceVideosRepository resourceVideosRepository;

    /**
     * Base URL for files in the audio bucket; it is prepended directly to a stored path, so any
     * separator must already be part of the configured value or of the path.
     */
    @Value("${ali.oss.bucket.efunaudio:http://audio.media.example}")
    private String bucketEfunaudio;
    /**
     * Base URL for files in the video bucket, prepended to the path in the same way as the audio
     * base.
     */
    @Value("${ali.oss.bucket.gallatec:https://video.media.example}")
    private String bucketGallatec;


    /**
     * A missing resource gives an ok result with null data, because initFullPath returns null for
     * a null resource or one without an id.
     */
    public ApiResult findById(String id) {
        return ApiResult.ok(initFullPath(resourceRepository.find(id)));
    }

    /**
     * Unlike initFullPath, this uses initFullPathByBucket, so a video in either known bucket gets
     * a full path rather than only the video bucket.
     */
    public ApiResult findVideoById(String id) {
        ResourceVideo video = resourceVideosRepository.find(id);
        if(null != video){
            video.setFullPath(initFullPathByBucket(video.getBucket(),video.getPath()));
        }
        return ApiResult.ok(video);
    }

    public ApiResult findAudioById(String id) {
        ResourceAudio audio = resourceAudiosRepository.find(id);
        if(null != audio){
            audio.setFullPath(initFullPathByBucket(audio.getBucket(),audio.getPath()));
        }
        return ApiResult.ok(audio);
    }

    /**
     * Only the first resource matching the number is returned, with its children filled in.
     */
    public ApiResult findByNo(String no) {
        return ApiResult.ok(initFullPath(resourceRepository.findFirstByNo(no)));
    }

    /**
     * Uses the batched initFullPathList, so two child queries run no matter how many resources
     * match.
     */
    public ApiResult findByNos(List<String> nos) {
        return ApiResult.ok(initFullPathList(resourceRepository.findByNoIn(nos)));
    }

    public ApiResult findByIds(List<String> ids) {
        return ApiResult.ok(initFullPathList(resourceRepository.findByIds(ids)));
    }

    @Transactional
    public ApiResult save(ResourceVo vo) {
        // The parent is saved first because its generated id is needed as the rid of every child
        // and detail row below.
        Resource resource = resourceRepository.save(vo.toResourceNoSet());
        if (!CollectionUtils.isEmpty(vo.getVideos())) {
            vo.getVideos().stream().forEach(v -> v.setRid(resource.getId()));
            // The returned list is used for the detail rows so that each detail's cid is the id of
            // a stored video.
            List<ResourceVideo> saveList = resourceVideosRepository.save(vo.getVideos());
            saveResourceVideoDetails(resource, saveList);
        }
        if (!CollectionUtils.isEmpty(vo.getAudios())) {
            vo.getAudios().stream().forEach(v -> v.setRid(resource.getId()));
            List<ResourceAudio> saveList = resourceAudiosRepository.save(vo.getAudios());
            saveResourceAudioDetails(resource, saveList);
        }
        return ApiResult.ok(Boolean.TRUE);
    }

    /**
     * Writes one detail row per stored video, with rid set to the parent id, cid set to the video
     * id and type set to the video enum ordinal; an empty or null list writes nothing.
     */
    private void saveResourceVideoDetails(Resource resource, List<ResourceVideo> saveList) {
        if (!CollectionUtils.isEmpty(saveList)) {
            List<ResourceDetail> details = new ArrayList<>();
            saveList.forEach(a -> {
                ResourceDetail detail = new ResourceDetail();
                detail.setRid(resource.getId());
                detail.setCid(a.getId());
                detail.setType(ResourceVo.ResourceTypeEnum.video.ordinal());
                details.add(detail);
            });
            resourceDetailRepository.save(details);
        }
    }

    /**
     * Mirrors the video variant but tags each detail row with the audio enum ordinal, which is how
     * findFileById and initResourceDetails later tell the child tables apart.
     */
    private void saveResourceAudioDetails(Resource resource, List<ResourceAudio> saveList) {
        if (!CollectionUtils.isEmpty(saveList)) {
            List<ResourceDetail> details = new ArrayList<>();
            saveList.forEach(a -> {
                ResourceDetail detail = new ResourceDetail();
                detail.setRid(resource.getId());
                detail.setCid(a.getId());
                detail.setType(ResourceVo.ResourceTypeEnum.audio.ordinal());
                details.add(detail);
            });
            resourceDetailRepository.save(details);
        }
    }

    @Transactional
    public ApiResult update(ResourceVo vo) {
        // The video and audio sections below run only when the submitted list is non-empty, so
        // sending no videos leaves the stored videos and their detail rows unchanged.
        Resource resource = resourceRepository.update(vo.toResourceNoSet());
        if (!CollectionUtils.isEmpty(vo.getVideos())) {
            // Ids sent back by the caller mark videos to keep; entries without an id are treated
            // as new.
            List<String> ids = new ArrayList<>();
            for (ResourceVideo v : vo.getVideos()) {
                if (!StringUtils.isEmpty(v.getId())) {
                    ids.add(v.getId());
                }
            }
            // Deletes videos of this resource whose ids were not submitted; if none of the
            // submitted videos carries an id, all existing videos of the resource are removed
            // before the new ones are inserted.
            if (!CollectionUtils.isEmpty(ids)) {
                resourceVideosRepository.deleteByRidAndIdNotIn(resource.getId(), ids);
            } else {
                resourceVideosRepository.deleteByRid(resource.getId());
            }
            // All video detail rows of the resource are dropped and rebuilt from the submitted
            // list below, which avoids diffing kept, removed and added entries.
            int num = resourceDetailRepository.deleteByRidType(resource.getId(), ResourceVo.ResourceTypeEnum.video.ordinal());
            log.info("delete resourceDetail info: num={} , by rid={} , type={}", num, resource.getId(), ResourceVo.ResourceTypeEnum.video.ordinal());
            if (!CollectionUtils.isEmpty(vo.getVideos())) {
                vo.getVideos().stream().forEach(v -> v.setRid(resource.getId()));
                // Entries with an id are updated in place; entries without one are inserted, after
                // setting the id to null so an empty-string id is not stored.
                for (ResourceVideo v : vo.getVideos()) {
                    if (!StringUtils.isEmpty(v.getId())) {
                        resourceVideosRepository.update(v);
                    } else {
                        // An empty-string id becomes null here before the insert.
                        v.setId(null);
                        resourceVideosRepository.save(v);
                    }
                }
                // Detail rows are built from the submitted objects, so each one's cid is whatever
                // id that object holds after its update or insert.
                saveResourceVideoDetails(resource, vo.getVideos());
            }
        }
        if (!CollectionUtils.isEmpty(vo.getAudios())) {
            List<String> ids = new ArrayList<>();
            // Same keep, delete, upsert and rebuild sequence as the video branch above, applied to
            // audios.
            for (ResourceAudio a : vo.getAudios()) {
                if (!StringUtils.isEmpty(a.getId())) {
                    ids.add(a.getId());
                }
            }
            if (!CollectionUtils.isEmpty(ids)) {
                resourceAudiosRepository.deleteByRidAndIdNotIn(resource.getId(), ids);
            } else {
                resourceAudiosRepository.deleteByRid(resource.getId());
            }
            // Clears the audio detail rows of this resource before they are rebuilt below.
            resourceDetailRepository.deleteByRidAndType(resource.getId(), ResourceVo.ResourceTypeEnum.audio.ordinal());
            if (!CollectionUtils.isEmpty(vo.getAudios())) {
                vo.getAudios().stream().forEach(v -> v.setRid(resource.getId()));
                for (ResourceAudio a : vo.getAudios()) {
                    if (!StringUtils.isEmpty(a.getId())) {
                        resourceAudiosRepository.update(a);
                    } else {
                        a.setId(null);
                        resourceAudiosRepository.save(a);
                    }
                }
                saveResourceAudioDetails(resource, vo.getAudios());
            }
        }
        return ApiResult.ok(Boolean.TRUE);
    }

    /**
     * Removes the resource, then every video, audio and detail row whose rid is this id, all in
     * one transaction.
     */
    @Transactional
    public ApiResult delete(String id) {
        resourceRepository.delete(id);
        resourceVideosRepository.deleteByRid(id);
        resourceAudiosRepository.deleteByRid(id);
        resourceDetailRepository.deleteByRid(id);
        return ApiResult.ok(Boolean.TRUE);
    }

    @UseDataSource("slave")
    public ApiResult<OnePage<Resource>> findPage(Resource resource, Integer pageSize, Integer pageNum, LinkedHashMap<String, BaseOrderEnum> sortMap) {
        log.debug("\u65e5\u5fd7 findPage  : resource={}  pageSize={}  pageNum={} sortMap={}", JSON.toJSONString(resource), pageSize, pageNum, JSON.toJSONString(sortMap));
        // The count is taken first; with zero matches the empty page is returned without running
        // the row query.
        Long count = resourceRepository.count(resource);
        OnePage page = new OnePage(count, pageNum, pageSize);
        if (count == 0) {
            return ApiResult.ok(page);
        }
        // The page object supplies the offset and page size, and the ordered sort map is turned
        // into the repository sort in its insertion order.
        List<Resource> datas = resourceRepository.find(resource, page.getStart(), page.getPageSize(), SortHelper.sortMap2Sort(sortMap));
        // Fills children for all rows on the page in two batched queries rather than one query per
        // row.
        page.setList(initFullPathList(datas));
        return ApiResult.ok(page);
    }

    @UseDataSource("slave")
    public ApiResult<List<Object>> findList(List<String> cidList) {
        log.debug("\u65e5\u5fd7 findList  : cidList={} ", JSON.toJSONString(cidList));
        // A null or empty id list returns an empty list without querying.
        if(CollectionUtils.isEmpty(cidList)){
            return ApiResult.ok(new ArrayList<>());
        }
        List<ResourceDetail> datas = resourceDetailRepository.findByCidIn(cidList);
        return ApiResult.ok(initResourceDetails(datas));
    }

    @UseDataSource("slave")
    public ApiResult<Object> findFileById(String id) {
        log.debug("\u65e5\u5fd7 findResourceDetailById  : id={} ", JSON.toJSONString(id));

        // The id is looked up as a detail cid, that is, as a video or audio id, not as a resource
        // id.
        ResourceDetail detail = resourceDetailRepository.findFirstByCid(id);
        if(null != detail && null != detail.getCid() && null != detail.getRid()){
            Resource resource = resourceRepository.find(detail.getRid());

            // The detail's type ordinal decides which child table is read; any other type falls
            // through to the empty result.
            if(detail.getType() == ResourceVo.ResourceTypeEnum.video.ordinal()){
                ResourceVideo video = resourceVideosRepository.find(id);
                if(null != video && null != resource){
                    video.setFullPath(initFullPathByBucket(video.getBucket(),video.getPath()));
                    return ApiResult.ok(ResourceVideoVo.fromResourceVideo(video,resource));
                }
            } else if(detail.getType() == ResourceVo.ResourceTypeEnum.audio.ordinal()) {
                ResourceAudio audio = resourceAudiosRepository.find(id);
                if(null != audio && null != resource){
                    audio.setFullPath(initFullPathByBucket(audio.getBucket(),audio.getPath()));
                    return ApiResult.ok(ResourceAudioVo.fromResourceAudio(audio,resource));
                }
            }
        }
        // Reached when the detail, its parent resource or the child record is missing, giving an
        // ok result with no data.
        return ApiResult.ok();
    }

    /**
     * Builds the public URL of a file from its storage bucket; unknown buckets give null.
     */
    private String initFullPathByBucket(String bucket,String path){
        // A null or empty bucket or path yields null.
        if(StringUtils.isEmpty(bucket) || StringUtils.isEmpty(path)){
            return null;
        }
        // For example, a bucket equal to the video bucket constant with path a/b.mp4 gives the
        // video base URL followed directly by a/b.mp4.
        if(bucket.equals(AfwConstant.OSS_BUCKET_GALLATEC)){
            return bucketGallatec+path;
        } else if(bucket.equals(AfwConstant.OSS_BUCKET_EFUNAUDIO)){
            return bucketEfunaudio+path;
        }
        return null;
    }

    /**
     * Loads only children with normal status. A video gets a full path only when it is in the
     * video bucket, and an audio only when it is in the audio bucket; others keep whatever full
     * path they already had.
     */
    private Resource initFullPath(Resource resource) {
        if (null != resource && null != resource.getId()) {
            resource.setVideos(resourceVideosRepository.findByRidAndStatus(resource.getId(), BaseStatusEnum.NORMAL));
            if (!CollectionUtils.isEmpty(resource.getVideos())) {
                resource.getVideos().stream().forEach(v -> {
                    if (v.getBucket().equals(AfwConstant.OSS_BUCKET_GALLATEC)) {
                        v.setFullPath(bucketGallatec + v.getPath());
                    }
                });
            }
            resource.setAudios(resourceAudiosRepository.findByRidAndStatus(resource.getId(), BaseStatusEnum.NORMAL));
            if (!CollectionUtils.isEmpty(resource.getAudios())) {
                resource.getAudios().stream().forEach(a -> {
                    if (a.getBucket().equals(AfwConstant.OSS_BUCKET_EFUNAUDIO)) {
                        a.setFullPath(bucketEfunaudio + a.getPath());
                    }
                });
            }
            return resource;
        }
        return null;
    }

    /**
     * Returns the same list it was given, with children attached in place. A null or empty input
     * gives a new empty list.
     */
    private List<Resource> initFullPathList(List<Resource> resources) {
        if (CollectionUtils.isEmpty(resources)) {
            return new ArrayList<>();
        }
        List<String> videosIds = new ArrayList<>();
        List<String> audiosIds = new ArrayList<>();
        // A resource's type decides which child table is searched for it; resources of any other
        // type get no children.
        for (Resource resource : resources) {
            if (resource.getType() == ResourceVo.ResourceTypeEnum.video.ordinal()) {
                videosIds.add(resource.getId());
            } else if (resource.getType() == ResourceVo.ResourceTypeEnum.audio.ordinal()) {
                audiosIds.add(resource.getId());
            }
        }
        Map<String, List<ResourceVideo>> videoMap = new HashMap<>();
        Map<String, List<ResourceAudio>> audioMap = new HashMap<>();
        // One query per child kind covers every resource in the list. Grouping by rid keeps the
        // created-time descending order within each resource's videos.
        List<ResourceVideo> videoList = resourceVideosRepository.findByRidInAndStatusOrderByCreateTimeDesc(videosIds, BaseStatusEnum.NORMAL);
        if (!CollectionUtils.isEmpty(videoList)) {
            videoMap = videoList.stream().collect(Collectors.groupingBy(ResourceVideo::getRid));
        }
        List<ResourceAudio> audiosList = resourceAudiosRepository.findByRidInAndStatus(audiosIds, BaseStatusEnum.NORMAL);
        if (!CollectionUtils.isEmpty(audiosList)) {
            audioMap = audiosList.stream().collect(Collectors.groupingBy(ResourceAudio::getRid));
        }
        for (Resource resource : resources) {
            // Resources with no matching normal-status child keep their existing children fields,
            // because they are never put into the map.
            if (resource.getType() == ResourceVo.ResourceTypeEnum.video.ordinal() && videoMap.containsKey(resource.getId())) {
                resource.setVideos(videoMap.get(resource.getId()));
                if (!CollectionUtils.isEmpty(videoMap.get(resource.getId()))) {
                    resource.getVideos().stream().forEach(v -> {
                        if (v.getBucket().equals(AfwConstant.OSS_BUCKET_GALLATEC)) {
                            v.setFullPath(bucketGallatec + v.getPath());
                        }
                    });
                }
            } else if (resource.getType() == ResourceVo.ResourceTypeEnum.audio.ordinal() && audioMap.containsKey(resource.getId())) {
                resource.setAudios(audioMap.get(resource.getId()));
                if (!CollectionUtils.isEmpty(audioMap.get(resource.getId()))) {
                    resource.getAudios().stream().forEach(a -> {
                        if (a.getBucket().equals(AfwConstant.OSS_BUCKET_EFUNAUDIO)) {
                            a.setFullPath(bucketEfunaudio + a.getPath());
                        }
                    });
                }
            }
        }
        return resources;
    }

    /**
     * Turns detail rows into audio and video view objects that merge each child with its parent
     * resource. The output follows the order of the detail rows, and rows whose child or parent is
     * not found are dropped.
     */
    private List<Object> initResourceDetails(List<ResourceDetail> resourceDetailList) {
        if (CollectionUtils.isEmpty(resourceDetailList)) {
            return new ArrayList<>();
        }
        List<String> videosIds = new ArrayList<>();
        List<String> audiosIds = new ArrayList<>();
        Set<String> resourceIds = new HashSet<>();

        // Groups the rows by type ordinal so that child ids can be gathered per child table and
        // parent ids into one deduplicated set.
        Map<Integer, List<ResourceDetail>> map = resourceDetailList.stream().collect(Collectors.groupingBy(ResourceDetail::getType));
        map.forEach((k, v) -> {
            System.out.println("Item : " + k + " Count : " + v);
            if (ResourceVo.ResourceTypeEnum.video.ordinal() == k) {
                List<String> collect = v.stream().map(video -> video.getCid()).collect(Collectors.toList());
                Set<String> rids = v.stream().map(video -> video.getRid()).collect(Collectors.toSet());
                videosIds.addAll(collect);
                resourceIds.addAll(rids);
            }
            if (ResourceVo.ResourceTypeEnum.audio.ordinal() == k) {
                List<String> collect = v.stream().map(audio -> audio.getCid()).collect(Collectors.toList());
                Set<String> rids = v.stream().map(audio -> audio.getRid()).collect(Collectors.toSet());
                audiosIds.addAll(collect);
                resourceIds.addAll(rids);
            }
        });
        // The parents of all types are fetched together in a single query.
        List<String> list = new ArrayList<>(resourceIds);
        Map<String, Resource> resourceMap = new HashMap<>();
        List<Resource> resourceList = resourceRepository.findByIds(list);
        if(!CollectionUtils.isEmpty(resourceList)){
            // Collectors.toMap throws IllegalStateException on a duplicate key, so each returned
            // id must be unique.
            resourceMap = resourceList.stream().collect(Collectors.toMap(Resource::getId, value -> value));
        }

        Map<String, ResourceVideo> videoMap = new HashMap<>();
        Map<String, ResourceAudio> audioMap = new HashMap<>();
        List<ResourceVideo> videoList = resourceVideosRepository.findByIds(videosIds);
        if (!CollectionUtils.isEmpty(videoList)) {
            videoMap = videoList.stream().collect(Collectors.toMap(ResourceVideo::getId, value -> value));
        }
        List<ResourceAudio> audiosList = resourceAudiosRepository.findByIds(audiosIds);
        if (!CollectionUtils.isEmpty(audiosList)) {
            audioMap = audiosList.stream().collect(Collectors.toMap(ResourceAudio::getId, value -> value));
        }
        List<Object> result = new ArrayList<>();
        // These copies are effectively final, which the lambda below needs because the maps were
        // reassigned above.
        Map<String, ResourceAudio> finalAudioMap = audioMap;
        Map<String, Resource> finalResourceMap = resourceMap;
        Map<String, ResourceVideo> finalVideoMap = videoMap;
        resourceDetailList.forEach(d -> {
            // An audio detail becomes a view only when both its audio record and its parent
            // resource were loaded.
            if (ResourceVo.ResourceTypeEnum.audio.ordinal() == d.getType() && finalAudioMap.containsKey(d.getCid()) && finalResourceMap.containsKey(d.getRid())) {
                ResourceAudioVo vo = ResourceAudioVo.fromResourceAudio(finalAudioMap.get(d.getCid()),finalResourceMap.get(d.getRid()));
                // As in initFullPath, only audios in the audio bucket get a full path here.
                if (vo.getBucket().equals(AfwConstant.OSS_BUCKET_EFUNAUDIO)) {
                    vo.setFullPath(bucketEfunaudio + vo.getPath());
                }
                result.add(vo);
            }
            // A video detail is emitted on the same terms, and only videos in the video bucket get
            // a full path.
            if (ResourceVo.ResourceTypeEnum.video.ordinal() == d.getType() && finalVideoMap.containsKey(d.getCid()) && finalResourceMap.containsKey(d.getRid())) {
                ResourceVideoVo vo = ResourceVideoVo.fromResourceVideo(finalVideoMap.get(d.getCid()), finalResourceMap.get(d.getRid()));
                if (vo.getBucket().equals(AfwConstant.OSS_BUCKET_GALLATEC)) {
                    vo.setFullPath(bucketGallatec + vo.getPath());
                }
                result.add(vo);
            }
        });
        return result;
    }


}
