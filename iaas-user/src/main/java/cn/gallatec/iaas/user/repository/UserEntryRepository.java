/*
 * Derived queries over login entries. Lookups by entry or by uid return lists because several rows
 * can match. Lookup by uid, entry and type returns one entry, or null when none matches.
 */
package cn.gallatec.iaas.user.repository;

import cn.gallatec.iaas.api.user.domain.BaseUserEntry;
import cn.gallatec.iaas.core.data.jpa.spring.support.AfwJpaRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 用户登录入口 repository
 */
@Repository
public interface UserEntryRepository extends AfwJpaRepository<BaseUserEntry, String> {

  List<BaseUserEntry> findByEntry(String entry);

  List<BaseUserEntry> findByUid(String uid);

  BaseUserEntry findByUidAndEntryAndEntryType(String uid, String entry, Integer entryType);
}
