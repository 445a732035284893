package grasp;

import java.util.ArrayList;
import java.util.Comparator;

public class Sala {
	
	/**
	 * Ascending capacity; the ghost room's Integer.MAX_VALUE puts it last.
	 */
	public static final Comparator<Sala> CAP_ORDER = new capOrder();
	public static final Comparator<Sala> ID_ORDER = new idOrder();
	
	private static class capOrder implements Comparator<Sala>
	{
		public int compare(Sala s1, Sala s2)
		{
			if(s1.capacidade < s2.capacidade)
			{
				return -1;
			}
			else if(s1.capacidade > s2.capacidade)
			{
				return 1;
			}
			return 0;
		}
	}
	
	private static class idOrder implements Comparator<Sala>
	{
		public int compare(Sala s1, Sala s2)
		{
			if(s1.Id < s2.Id)
			{
				return -1;
			}
			else if(s1.Id > s2.Id)
			{
				return 1;
			}
			return 0;
		}
	}
	
	//id da sala
	private int Id;
	//capacidade da sala
	private int capacidade;
	//recursos da sala
	private int[] rec;
	//ocupacao da sala e em que horários estã ocupado
	private int[] ocupacao;
	//em que turmas estão alocadas
	private ArrayList<Turma> alocacao;
	//Salas fantasma permitem que turmas sejam alocadas em relação às suas aulas sempre.
	private boolean SF;
	
	//getters
	public int getId()
	{
		return this.Id;
	}
	public int getCapacidade()
	{
		return this.capacidade;
	}
	public int[] getRec()
	{
		return this.rec;
	}
	public int[] getOcupacao()
	{
		return this.ocupacao;
	}
	public ArrayList<Turma> getAlocacao()
	{
		return this.alocacao;
	}
	
	//setters
	public void setId(int Id)
	{
		this.Id=Id;
	}
	public void setCapacidade(int capacidade)
	{
		this.capacidade=capacidade;
	}
	public void setRec(int[] rec)
	{
		this.rec=rec;
	}
	public void setOcupacao(int[] ocupacao)
	{
		this.ocupacao=ocupacao;
	}
	public void setAlocacao(ArrayList<Turma> alocacao)
	{
		this.alocacao=alocacao;
	}
	public boolean isFantasma()
	{
		return this.SF;
	}
	
	public Sala(int ident, int cap, int[] rec, int H)
	{
		setId(ident);
		setCapacidade(cap);
		setRec(rec);
		this.ocupacao = new int[H];
		for(int i=0; i<H; i++) this.ocupacao[i] = -1; //valor -1 em todos os horários, significa que nenhuma turma ou sala está alocada nessa sala em nenhum horário.
		this.alocacao = new ArrayList<Turma>();
		this.SF = false;
	}
	/**
	 * Capacity and rec stay unset here and must be filled through the setters.
	 */
	public Sala(int Id, int H)
	{
            setId(Id);
            this.ocupacao = new int[H];
            for(int i=0; i<H; i++) this.ocupacao[i] = -1; //valor -1 em todos os horários, significa que nenhuma turma ou sala está alocada nessa sala em nenhum horário.
            this.alocacao = new ArrayList<Turma>();
            this.SF = false;
	}
	/**
	 * Ghost room: it has no ocupacao or rec and maximum capacity. It takes any turma at zero cost,
	 * and limpaSala leaves it unchanged.
	 */
	public Sala()
	{
		setId(-1);
		setCapacidade(Integer.MAX_VALUE);
		this.alocacao = new ArrayList<Turma>();
		this.SF = true;
	}
	
	public void limpaSala()
	{
		if(!this.SF)
		{
                    for(int i=0; i<this.ocupacao.length; i++)
                            this.ocupacao[i] = -1;
                    alocacao.clear();
		}
	}
	
	public int alocar(Turma t1, Aula a1)
	{
            int custo=0;
            if(this.isFantasma()){ 
                    if(!this.alocacao.contains(t1)) this.alocacao.add(t1);
                    return custo;
            }
            // A turma is listed once, however many aulas it has.
            if(!this.alocacao.contains(t1)) this.alocacao.add(t1);
            // A new array replaces ocupacao, so arrays obtained earlier from getOcupacao keep the
            // old values. A 0/1 horario on a free slot gives -1 + (id+1) = id; e.g. turma 3 leaves
            // 3. An occupied slot gets the sum.
            int[] oc = this.ocupacao.clone();
            for(int i=0; i<oc.length; i++)
                    oc[i] += a1.getHorario()[i]*(t1.getId()+1);
            this.setOcupacao(oc.clone());
            
            // Cost is the unused share of capacity in percent, rounded up; e.g. size 30 in
            // capacity 40 gives ceil(25.0) = 25.
            double div = t1.getTam()/(double)this.capacidade;
            custo = (int)Math.ceil(100*(1-div));
            return custo;
	}

	public String toString()
	{
		String ret="";
		
		ret="Id: "+this.Id+"\t Cap: "+this.capacidade+"\t # Turmas: "+this.alocacao.size()+"\n";
		if(!isFantasma())
		{
			for(int i=0; i<this.ocupacao.length; i++)
				ret+=this.ocupacao[i]+"\t";
		}
		
		return ret;
	}
}
