// Stand-in for the integration's server program IEFMultipleCheckout, which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

/**
 * getValidObjIdsForCheckout (packed map: ObjectIDs, LocaleLanguage, GCOTable: integration name to global config; the
 * desktop caller's ObjectIDsDMUSessionNameTable is null and its LCO unused here): each object is checked as the
 * integration's check-out checks it (MCADServerGeneralUtil.getValidObjctIdForCheckout with the global config of the
 * object's integration). Answers { the valid ids ("|"-joined), "true" when every object is valid else "false", the valid
 * ones as check-out takes them ("ID|NAME|REPRESENTATION|DMUSESSION" each, the last two empty, "|"-joined), the failures'
 * messages ("|"-joined) }.
 */
public class MultipleCheckoutProgram {
	public String[] getValidObjIdsForCheckout(Context ctx, String[] args) throws Exception {
		Map in = (Map) JPO.unpackArgs(args);
		MCADServerResourceBundle bundle = new MCADServerResourceBundle((String) in.get("LocaleLanguage"));
		IEFGlobalCache cache = new IEFGlobalCache();
		MCADMxUtil util = new MCADMxUtil(ctx, bundle, cache);
		Map gcos = (Map) in.get("GCOTable");
		ArrayList<String> valid = new ArrayList<>(), infos = new ArrayList<>(), failures = new ArrayList<>();
		for (String id : (String[]) in.get("ObjectIDs")) {
			try {
				MCADGlobalConfigObject gco = (MCADGlobalConfigObject) gcos.get(util.getIntegrationName(ctx, id));
				if (gco == null) {
					Hashtable names = new Hashtable();
					names.put("NAME", "Checkout");
					failures.add(bundle.getString("mcadIntegration.Server.Message.FeatureNotAllowedNonIntegrationObject", names));
					continue;
				}
				String validId = new MCADServerGeneralUtil(ctx, gco, bundle, cache).getValidObjctIdForCheckout(ctx, id)[1];
				BusinessObject bo = new BusinessObject(validId);
				bo.open(ctx);
				valid.add(validId);
				infos.add(validId + "|" + bo.getName() + "||");
				bo.close(ctx);
			} catch (Exception e) {
				failures.add(e.getMessage());
			}
		}
		return new String[] { String.join("|", valid), String.valueOf(failures.isEmpty()), String.join("|", infos), String.join("|", failures) };
	}
}
