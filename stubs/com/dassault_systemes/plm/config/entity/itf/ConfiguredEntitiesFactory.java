// Stand-in for the PLM server's class, not its real API: answers from the configured entities
// registered per physical id, each with its enabled criteria.
package com.dassault_systemes.plm.config.entity.itf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;

import matrix.db.Context;

public class ConfiguredEntitiesFactory implements IConfiguredEntitiesFactory
{
	private static final ConfiguredEntitiesFactory FACTORY = new ConfiguredEntitiesFactory();
	private static final Map<String, IConfiguredEntity> ENTITIES = new ConcurrentHashMap<String, IConfiguredEntity>();

	public static IConfiguredEntitiesFactory getConfiguredEntitiesFactory(Context context) { return FACTORY; }

	public static void register(String physicalId, ConfigurationConstants.Criteria... enabled)
	{
		List<ConfigurationConstants.Criteria> criteria = Arrays.asList(enabled);
		ENTITIES.put(physicalId, (context, criterion) -> criteria.contains(criterion));
	}

	public IConfiguredEntity CreateConfiguredEntity(Context context, String physicalId)
	{
		return ENTITIES.get(physicalId);
	}
}
