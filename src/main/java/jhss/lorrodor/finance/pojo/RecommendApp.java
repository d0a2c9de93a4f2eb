/*
 * Plain holder of public fields describing an app entry, including a logo URL, a package URL and
 * an integer version.
 */
package jhss.lorrodor.finance.pojo;

public class RecommendApp
{
	public String id;
	public String name;
	public String desc;
	public String namespace;
	public String logo_url;
	public String apk_url;
	public int version;
}
