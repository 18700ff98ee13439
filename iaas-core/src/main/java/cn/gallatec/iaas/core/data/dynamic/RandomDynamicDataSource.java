/*
 * Picks a group member uniformly at random, e.g. each of m1, m2 and m3 a third of the time.
 */
package cn.gallatec.iaas.core.data.dynamic;

import java.util.List;
import java.util.Random;

public class RandomDynamicDataSource extends AbstractDynamicDataSource {

	protected Random random = new Random();
	
	@Override
	protected String select(List<String> options, String name) {
		return options.get(random.nextInt(options.size()));
	} 

	public void setRandom(Random random) {
		this.random = random;
	}
	
}
