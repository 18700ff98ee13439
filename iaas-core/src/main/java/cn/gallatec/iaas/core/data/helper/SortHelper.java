/*
 * Converts an ordered map from property name to direction into a Spring Data Sort, with the map's
 * insertion order giving sort priority.
 */
package cn.gallatec.iaas.core.data.helper;

import cn.gallatec.iaas.core.enums.BaseOrderEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.util.CollectionUtils;

public class SortHelper {
    public static Sort sortMap2Sort(LinkedHashMap<String,BaseOrderEnum> sortMap){
        // A null or empty map yields null rather than an unsorted Sort.
        if(CollectionUtils.isEmpty(sortMap)){
            return null;
        }
        List<Sort.Order> sorts = new ArrayList<>();
        sortMap.forEach((prop,order)->{
            // Only ASC becomes ascending; every other value, null included, becomes descending.
            // For example, {name:ASC, age:null} sorts by name ascending, then age descending.
            if(BaseOrderEnum.ASC.equals(order)){
                sorts.add(new Sort.Order(Sort.Direction.ASC,prop));
            }else{
                sorts.add(new Sort.Order(Sort.Direction.DESC,prop));
            }
        });
        return new Sort(sorts);
    }
}
