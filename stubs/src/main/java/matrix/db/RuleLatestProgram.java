// Stand-in for the integration's server program IEFRuleLatest, which ships outside this tree.
package matrix.db;

import java.util.HashMap;

/**
 * Built with the packed global config and the language. applyRule (the object ids): each id to its latest, by the rule of
 * MCADIntegGetLatestVersion ({@link LatestVersionProgram}): a major to its design's last revision, a version to that
 * revision's latest version.
 */
public class RuleLatestProgram {
	private final LatestVersionProgram latest;

	public RuleLatestProgram(Context ctx, String[] init) {
		latest = new LatestVersionProgram(ctx, init);
	}

	public HashMap applyRule(Context ctx, String[] ids) throws Exception {
		return new HashMap(latest.getLatestForObjectIds(ctx, ids));
	}
}
