/*
 * Holds a status string and its message, mapped by the codec annotations to the "status" table.
 */
package jhss.lorrodor.finance.stockmarket;

import com.welrara.lorrodor.common.pojo.KeepFromObscure;
import com.lorrodor.codec.Column;
import com.lorrodor.codec.Table;

@Table(name = "status")
public class ResultStatus implements KeepFromObscure
{

	@Column
	public String status;

	@Column
	public String message;
}
