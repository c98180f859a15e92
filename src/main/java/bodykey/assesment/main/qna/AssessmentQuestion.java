package bodykey.assesment.main.qna;

import java.util.ArrayList;

public class AssessmentQuestion {
	
	private boolean valid ; 

	private int no;
	
	private int type ; // 유형은 값 중에 농축 "@"구분자를 기준으로 0번째 요소
	
	private String raw ;

	private String category ; //카테고리는 값 중에 농축 "@"구분자를 기준으로 첫번째가 카테고리 이름임.
	
	private String text ; //본문 내용은 값중에 농축 "@"구분자를 기준으로 두번째가 본문임
	
	private ArrayList<String> selectOptions ; //선택지는 값중에 농축은 "@"구분자를 기준으로 세번째 부터가 선택지임
	
	private String target ; //성별(M/F)
	
	/**
	 * If parsing fails, valid stays false and no is -1. Fields set before the failure keep their
	 * values.
	 */
	public AssessmentQuestion(String rawQuestion){
		this.selectOptions = new ArrayList<String>() ;
		try {
			setRaw(rawQuestion);
			setValid(true);
		} catch (Exception e) {
			e.printStackTrace();
			setNo(-1);
		}
	}
	
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getRaw() {
		return raw;
	}

	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public ArrayList<String> getSelectOptions() {
		return selectOptions;
	}
	public void setSelectOptions(ArrayList<String> selectOptions) {
		this.selectOptions = selectOptions;
	}
	
	private void setRaw(String raw) throws Exception { // 농축 형식으로 주어지는 '문항'을 파싱하여 조밀한 데이터만 추출하여 애플리케이션으로 가져오는 작업 수행
		this.raw = raw;
		// For ..._12_M"="1@Diet@Ask@Yes@No"; the number is 12 and the target is M. This throws
		// when there are fewer than four "_".
		this.setNo(Integer.parseInt(raw.split("_")[3].split("\"")[0]));
		
		//target부분만 확인하기 위한 try문.
		try{
			// Any value other than M or F gives "". A missing fifth part leaves target null.
			String target = raw.split("_")[4].split("\"")[0];
			if( "M".equals(target) ) this.setTarget(target);
			else if( "F".equals(target) ) this.setTarget(target);
			else this.setTarget("") ;
		}catch(Exception e){}
		
		String content = raw.split("\"=\"")[1];
		
		// In the example this strips the closing ";, leaving 1@Diet@Ask@Yes@No.
		content = content.substring(0, content.length()-2); // 마지막 두 문자 제거
		
		String[] contents = content.split("@");
		
		this.setType(Integer.parseInt(contents[0]));
		this.setCategory(contents[1]);
		this.setText(contents[2]);
		
		// Options start at the fourth field; split drops trailing empty fields.
		for( int i = 3 ; i < contents.length ; i++ ){
			selectOptions.add(contents[i]);
		}

	}

	public String toString(){
		String options = "[";
		for(String s : selectOptions) options += ", " + s ;
		options = options.replaceFirst(", ", "");
		options += "]";
		String raw = "[no:" + getNo() + ", type:" + getType() + ", valid:" + isValid() + ", target:" + getTarget() + ", category:" + getCategory() + ", text:" + getText() + ", options:" + options + "]";
        return raw ;
	}

}
